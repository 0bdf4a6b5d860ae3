// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. A SIP address such as "sip:user@domain" or "\"Name\" <sip:user@domain:5060>".
package org.linphone.core;

public class LinphoneAddress {

    private String displayName;
    private final String userName;
    private final String domain;
    private final int port;

    LinphoneAddress(String displayName, String userName, String domain, int port) {
        this.displayName = displayName;
        this.userName = userName;
        this.domain = domain;
        this.port = port;
    }

    /** Parses a SIP address; throws when it has no domain part. */
    static LinphoneAddress parse(String address) throws LinphoneCoreException {
        if (address == null) {
            throw new LinphoneCoreException("Cannot parse null address");
        }
        String s = address.trim();
        String display = null;
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) {
                throw new LinphoneCoreException("Cannot parse address [" + address + "]");
            }
            display = s.substring(0, lt).trim();
            if (display.length() >= 2 && display.startsWith("\"") && display.endsWith("\"")) {
                display = display.substring(1, display.length() - 1);
            }
            if (display.length() == 0) {
                display = null;
            }
            s = s.substring(lt + 1, gt).trim();
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        } else if (s.startsWith("sips:")) {
            s = s.substring(5);
        }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            s = s.substring(0, semi);
        }
        String user = null;
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            user = s.substring(0, at);
            s = s.substring(at + 1);
        }
        int port = 0;
        int colon = s.indexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(s.substring(colon + 1));
            } catch (NumberFormatException e) {
                throw new LinphoneCoreException("Cannot parse address [" + address + "]");
            }
            s = s.substring(0, colon);
        }
        if (s.length() == 0) {
            throw new LinphoneCoreException("Cannot parse address [" + address + "]");
        }
        return new LinphoneAddress(display, user, s, port);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    /** "sip:user@domain[:port]" */
    public String asStringUriOnly() {
        StringBuilder sb = new StringBuilder("sip:");
        if (userName != null) {
            sb.append(userName).append('@');
        }
        sb.append(domain);
        if (port > 0) {
            sb.append(':').append(port);
        }
        return sb.toString();
    }

    /** The URI, preceded by the quoted display name in angle-bracket form when there is one. */
    public String asString() {
        if (displayName == null) {
            return asStringUriOnly();
        }
        return "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    @Override
    public String toString() {
        return asString();
    }
}

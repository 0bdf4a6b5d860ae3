// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. A SIP address such as "sip:user@domain".
package org.linphone.core;

public class LinphoneAddress {

    private final String userName;
    private final String domain;

    LinphoneAddress(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    /** Parses a SIP address; throws when it has no domain part. */
    static LinphoneAddress parse(String address) throws LinphoneCoreException {
        if (address == null) {
            throw new LinphoneCoreException("Cannot parse null address");
        }
        String s = address.trim();
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        String user = null;
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            user = s.substring(0, at);
            s = s.substring(at + 1);
        }
        if (s.length() == 0) {
            throw new LinphoneCoreException("Cannot parse address [" + address + "]");
        }
        return new LinphoneAddress(user, s);
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    /** "sip:user@domain" */
    public String asString() {
        StringBuilder sb = new StringBuilder("sip:");
        if (userName != null) {
            sb.append(userName).append('@');
        }
        sb.append(domain);
        return sb.toString();
    }
}

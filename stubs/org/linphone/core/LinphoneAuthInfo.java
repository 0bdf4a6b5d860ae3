// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Credentials the core answers SIP authentication challenges with.
package org.linphone.core;

public class LinphoneAuthInfo {

    private final String username;
    private final String password;
    private final String realm;

    LinphoneAuthInfo(String username, String password, String realm) {
        this.username = username;
        this.password = password;
        this.realm = realm;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getRealm() {
        return realm;
    }
}

// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Credentials for an account: registration succeeds when one has the account's user name.
package org.linphone.core;

public class LinphoneAuthInfo {

    private final String username;

    LinphoneAuthInfo(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}

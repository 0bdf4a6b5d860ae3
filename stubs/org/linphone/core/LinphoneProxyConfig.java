// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. A SIP account: identity ("sip:user@domain") and its registration state.
package org.linphone.core;

public class LinphoneProxyConfig {

    private final LinphoneAddress identity;
    private final boolean registerEnabled;
    private LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;

    LinphoneProxyConfig(LinphoneAddress identity, boolean registerEnabled) {
        this.identity = identity;
        this.registerEnabled = registerEnabled;
    }

    public String getIdentity() {
        return identity.asString();
    }

    LinphoneAddress getIdentityAddress() {
        return identity;
    }

    /** Domain of the identity. */
    public String getDomain() {
        return identity.getDomain();
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    void setState(LinphoneCore.RegistrationState state) {
        this.state = state;
    }

    public boolean isRegistered() {
        return state == LinphoneCore.RegistrationState.RegistrationOk;
    }
}

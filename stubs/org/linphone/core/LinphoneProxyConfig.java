// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. A SIP account: identity ("sip:user@domain"), the proxy it registers at, and its registration state.
package org.linphone.core;

public class LinphoneProxyConfig {

    private final LinphoneAddress identity;
    private final String proxy;
    private final String route;
    private boolean registerEnabled;
    private LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;

    LinphoneProxyConfig(LinphoneAddress identity, String proxy, String route, boolean registerEnabled) {
        this.identity = identity;
        this.proxy = proxy;
        this.route = route;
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

    public String getProxy() {
        return proxy;
    }

    public String getRoute() {
        return route;
    }

    /** Takes effect when the config is (re)added to the core. */
    public void enableRegister(boolean value) {
        registerEnabled = value;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public LinphoneCore.RegistrationState getState() {
        return state;
    }

    void setState(LinphoneCore.RegistrationState state) {
        this.state = state;
    }

    public boolean isRegistered() {
        return state == LinphoneCore.RegistrationState.RegistrationOk;
    }
}

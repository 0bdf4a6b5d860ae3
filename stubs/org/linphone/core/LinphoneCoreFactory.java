// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Entry point: creates the core and the objects it is configured with.
package org.linphone.core;

public class LinphoneCoreFactory {

    private static final LinphoneCoreFactory sInstance = new LinphoneCoreFactory();

    private LinphoneCoreFactory() {
    }

    public static LinphoneCoreFactory instance() {
        return sInstance;
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener) throws LinphoneCoreException {
        if (listener == null) {
            throw new LinphoneCoreException("A listener is required");
        }
        return new LinphoneCore(listener);
    }

    public LinphoneAuthInfo createAuthInfo(String username, String password, String realm) {
        return new LinphoneAuthInfo(username, password, realm);
    }

    /** identity: "sip:user@domain"; proxy: e.g. "sip:domain"; route may be null. */
    public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route,
                                                 boolean enableRegister) throws LinphoneCoreException {
        return new LinphoneProxyConfig(LinphoneAddress.parse(identity), proxy, route, enableRegister);
    }

    public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
        return LinphoneAddress.parse(address);
    }
}

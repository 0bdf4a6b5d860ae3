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
        return new LinphoneAuthInfo(username);
    }

    /** identity: "sip:user@domain"; proxy and route are not used (there is no network). */
    public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route,
                                                 boolean enableRegister) throws LinphoneCoreException {
        return new LinphoneProxyConfig(LinphoneAddress.parse(identity), enableRegister);
    }
}

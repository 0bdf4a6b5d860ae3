package com.talsalia.ilfx.linpone;

import android.content.Context;
import android.text.TextUtils;

import com.talsalia.ilfx.R;

import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

/**
 * Signs the user's SIP account in on the running core (LinphoneService must have started).
 */
public class Loginsip {
    private Context mContext;

    public Loginsip(Context context) {
        mContext = context;
    }

    /**
     * Replaces the core's account with sip:username@domain (the service's SIP domain when domain is
     * empty) and its credentials, makes it the default account and registers it. The result
     * arrives as a registration state change.
     *
     * @param uid the account's uid on the server; the SIP account itself is the phone number
     */
    public void genericLogIn(String username, String password, String domain, int uid) throws LinphoneCoreException {
        if (TextUtils.isEmpty(domain)) {
            domain = mContext.getString(R.string.sip_default_domain);
        }
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCoreFactory factory = LinphoneCoreFactory.instance();

        lc.clearAuthInfos();
        lc.clearProxyConfigs();

        LinphoneAuthInfo authInfo = factory.createAuthInfo(username, password, null);
        lc.addAuthInfo(authInfo);

        String identity = "sip:" + username + "@" + domain;
        String proxy = "sip:" + domain;
        LinphoneProxyConfig proxyConfig = factory.createProxyConfig(identity, proxy, null, true);
        lc.addProxyConfig(proxyConfig);
        lc.setDefaultProxyConfig(proxyConfig);
    }
}

// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Receives the core's state changes; called from LinphoneCore.iterate(), on the thread that runs it.
package org.linphone.core;

public interface LinphoneCoreListener {

    void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate,
                           String smessage);

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String message);
}

// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Media parameters of a call: the stand-in carries audio only, so video is never enabled.
package org.linphone.core;

public class LinphoneCallParams {

    LinphoneCallParams() {
    }

    public boolean getVideoEnabled() {
        return false;
    }
}

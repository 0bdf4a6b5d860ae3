// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Presence status passed to LinphoneCore.setPresenceInfo.
package org.linphone.core;

public enum OnlineStatus {
    Offline,
    Online
}

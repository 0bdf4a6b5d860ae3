// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Direction of a call or call log entry.
package org.linphone.core;

public enum CallDirection {
    Outgoing,
    Incoming
}

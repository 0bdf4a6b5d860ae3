// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Presence buddy type; used only as a parameter type (the stand-in tracks no presence).
package org.linphone.core;

public interface LinphoneFriend {
}

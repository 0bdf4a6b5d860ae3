// Stand-in for liblinphone's Java API (org.linphone.core), written from this project's callers: a SIP stack
// without network or audio. Chat message type; used only as a parameter type (the stand-in sends and receives no messages).
package org.linphone.core;

public interface LinphoneChatMessage {
}

// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), written for this project.
// Not the vendor's code: the project reads only the message's content.
package com.xiaomi.mipush.sdk;

/** A notification message; its content is the text the sender put in. */
public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}

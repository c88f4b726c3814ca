// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push), written for this project.
// Not the vendor's code: the project reads only the message's content.
package com.heytap.msp.push.mode;

/** A data (pass-through) message; its content is the text the sender put in. */
public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{content=" + content + "}";
    }
}

// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push), written for this project.
// Not the vendor's code: the project only passes this message on and prints it.
package com.heytap.msp.push.mode;

/** A data (pass-through) message. The project calls no getter on it, so it has none. */
public class DataMessage {
    public DataMessage() {
    }
}

// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), written for this project.
// Not the vendor's code: the project only passes this message on and prints it.
package com.xiaomi.mipush.sdk;

/** A notification message. The project calls no getter on it, so it has none. */
public class MiPushMessage {
    public MiPushMessage() {
    }
}

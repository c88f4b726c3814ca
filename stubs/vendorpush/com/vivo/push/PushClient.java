// Stand-in for the vivo push SDK (com.vivo.push), written for this project.
// Not the vendor's code: it holds only the register calls the project makes.
package com.vivo.push;

import android.content.Context;

/**
 * The vivo push entry. Once push is on, the vivo push app sends the registration id to the app's
 * {@link com.vivo.push.sdk.OpenClientPushMessageReceiver}; here a test sends it.
 */
public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    /** Turns push on; the stand-in reports success at once. */
    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}

// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push), written for this project.
// Not the vendor's code: it holds only the register calls the project makes.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * The HeyTap push entry. On a phone the push app answers a registration through the callback
 * given to {@link #register}; here a test answers it with {@link #deliverRegister} (the
 * stand-in's own).
 */
public final class HeytapPushManager {
    private static ICallBackResultService callback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret,
            ICallBackResultService callBackResultService) {
        callback = callBackResultService;
    }

    /** Answers the last registration as the push app would. */
    public static void deliverRegister(int responseCode, String registerID) {
        if (callback != null) {
            callback.onRegister(responseCode, registerID);
        }
    }
}

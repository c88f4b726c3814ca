// Stand-in for the vivo push SDK (com.vivo.push), written for this project.
// Not the vendor's code: it holds only what the project's VivoMessageReceiver overrides.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * Base receiver the app's vivo receiver extends. On a phone the vivo push app sends it
 * broadcasts; here a test sends one of the actions below (names of this stand-in's own) and
 * {@link #onReceive} calls the matching callback.
 */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /** Carries {@link #EXTRA_REG_ID}; calls {@link #onReceiveRegId}. */
    public static final String ACTION_REG_ID = "vendorpush.stub.vivo.REG_ID";
    /** Carries {@link #EXTRA_MESSAGE}; calls {@link #onTransmissionMessage}. */
    public static final String ACTION_TRANSMISSION = "vendorpush.stub.vivo.TRANSMISSION";
    /** Calls {@link #onForegroundMessageArrived}. */
    public static final String ACTION_FOREGROUND_MESSAGE = "vendorpush.stub.vivo.FOREGROUND_MESSAGE";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_MESSAGE = "message";

    /** Called with the registration id. Does nothing here; subclasses override it. */
    public void onReceiveRegId(Context context, String regId) {
    }

    /** Called with a pass-through message. Does nothing here; subclasses override it. */
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    /** Called when a notification arrives while the app is in front. Does nothing here. */
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_REG_ID:
                onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
                break;
            case ACTION_TRANSMISSION:
                onTransmissionMessage(context,
                        new UnvarnishedMessage(intent.getStringExtra(EXTRA_MESSAGE)));
                break;
            case ACTION_FOREGROUND_MESSAGE:
                onForegroundMessageArrived(new UPSNotificationMessage());
                break;
            default:
                break;
        }
    }
}

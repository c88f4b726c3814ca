// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), written for this project.
// Not the vendor's code: it holds only what the project's XiaomiMessageReceiver overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Base receiver the app's Xiaomi receiver extends. On a phone the MiPush service sends it
 * broadcasts; here a test sends one of the actions below (names of this stand-in's own) and
 * {@link #onReceive} calls the matching callback.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * A command result: {@link #EXTRA_COMMAND}, {@link #EXTRA_COMMAND_ARGUMENTS} (a string array
     * list) and {@link #EXTRA_RESULT_CODE} (a long: 0 is success, a missing code reads as -1).
     * Calls {@link #onReceiveRegisterResult} when the command is
     * {@link MiPushClient#COMMAND_REGISTER}.
     */
    public static final String ACTION_COMMAND_RESULT = "vendorpush.stub.mipush.COMMAND_RESULT";
    /** Carries {@link #EXTRA_CONTENT}; calls {@link #onNotificationMessageArrived}. */
    public static final String ACTION_NOTIFICATION_ARRIVED = "vendorpush.stub.mipush.NOTIFICATION_ARRIVED";
    /** Calls {@link #onNotificationMessageClicked}. */
    public static final String ACTION_NOTIFICATION_CLICKED = "vendorpush.stub.mipush.NOTIFICATION_CLICKED";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "commandArguments";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_CONTENT = "content";

    /** Called with the result of a registration. Does nothing here; subclasses override it. */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /** Called when a notification has been shown. Does nothing here. */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** Called when the user taps a notification. Does nothing here. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_COMMAND_RESULT: {
                String command = intent.getStringExtra(EXTRA_COMMAND);
                if (MiPushClient.COMMAND_REGISTER.equals(command)) {
                    ArrayList<String> arguments =
                            intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS);
                    long resultCode = intent.getLongExtra(EXTRA_RESULT_CODE, -1L);
                    onReceiveRegisterResult(context,
                            new MiPushCommandMessage(command, arguments, resultCode));
                }
                break;
            }
            case ACTION_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
                break;
            default:
                break;
        }
    }
}

// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push), written for this project.
// Not the vendor's code: it holds only what the project's OppoPushMessageService overrides.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * Base service the app's OPPO push service extends. On a phone the HeyTap push app starts it;
 * here a test starts it with an intent whose action is {@link #ACTION_DATA_MESSAGE} (a name of
 * this stand-in's own), and {@link #onStartCommand} calls {@link #processMessage}.
 */
public class DataMessageCallbackService extends Service {
    public static final String ACTION_DATA_MESSAGE = "vendorpush.stub.heytap.DATA_MESSAGE";
    /** The message's content. */
    public static final String EXTRA_CONTENT = "content";

    /** Called with each data message. Does nothing here; subclasses override it. */
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DATA_MESSAGE.equals(intent.getAction())) {
            processMessage(this, new DataMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

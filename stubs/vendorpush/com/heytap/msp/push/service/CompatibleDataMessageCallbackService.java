// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push), written for this project.
// Not the vendor's code: it holds only what the project's OppoCompatiblePushMessageService
// overrides.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * Base service for the "compatible" OPPO push path. Same shape as
 * {@link DataMessageCallbackService}: an intent whose action is
 * {@link DataMessageCallbackService#ACTION_DATA_MESSAGE} makes {@link #onStartCommand} call
 * {@link #processMessage}.
 */
public class CompatibleDataMessageCallbackService extends Service {

    /** Called with each data message. Does nothing here; subclasses override it. */
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null
                && DataMessageCallbackService.ACTION_DATA_MESSAGE.equals(intent.getAction())) {
            processMessage(this, new DataMessage(
                    intent.getStringExtra(DataMessageCallbackService.EXTRA_CONTENT)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the Huawei HMS push SDK (com.huawei.hms.push), written for this project.
// Not the vendor's code: it holds only what the project's HuaweiPushMessageService overrides.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base service the app's push service extends. On a phone the HMS system app starts it; here a
 * test starts it with an intent carrying {@link #ACTION_NEW_TOKEN} and {@link #EXTRA_TOKEN}, and
 * {@link #onStartCommand} hands the token to {@link #onNewToken}. The action and extra names are
 * this stand-in's own.
 */
public class HmsMessageService extends Service {
    public static final String ACTION_NEW_TOKEN = "vendorpush.stub.hms.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    /** Called with a new push token. Does nothing here; subclasses override it. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

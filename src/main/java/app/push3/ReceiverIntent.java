/*
 * Holds a PushMessageReceiver and an Intent in final fields so they travel together; the
 * constructor takes the intent first.
 */
package app.push3;

import android.content.Intent;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** Pairs a PushMessageReceiver with an Intent. */
public final class ReceiverIntent {
    public final PushMessageReceiver receiver;
    public final Intent intent;

    public ReceiverIntent(Intent intent, PushMessageReceiver receiver) {
        this.receiver = receiver;
        this.intent = intent;
    }
}

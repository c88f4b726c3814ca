/*
 * Runs one deferred push action per instance, picked by an int selector, with an untyped payload.
 * Each branch casts the payload without checking, so the payload's runtime type must match the
 * selector or the run throws ClassCastException. The batch branch reads shared state from the
 * batch and the ClientManager, so register info must already exist for the batch's context.
 */
package app.push3;

import batch.ActionBatch;

import android.content.Context;

import app.core.MessageItem;
import app.core.MessageType;
import app.core.PushMessage;

import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.NotificationClickedActivity;
import com.xiaomi.push.service.h0_2;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

/**
 * Runs one of three push actions selected by {@code kind}: hands the context to
 * MessageHandleService, sends the next queued item of a batch (cancelling the
 * batch's scheduled task once it is empty), or finishes the clicked activity on timeout.
 */
public final class PushActionRunnable implements Runnable {
    /**
     * Only 0 and 1 have their own branches; every other value, including negatives, goes to the
     * default branch that finishes the clicked activity.
     */
    public final int kind;
    public final Object payload;

    public PushActionRunnable(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessageHandleService.a((Context) this.payload);
                return;
            case 1:
                ActionBatch batch = (ActionBatch) this.payload;
                // An empty queue means nothing is left to send, so the batch's scheduled task is
                // cancelled with cancel(false), which lets a run already in progress finish, and
                // the field is cleared.
                if (((ArrayList) batch.items).size() == 0) {
                    Future future = (ScheduledFuture) batch.scheduledFuture;
                    if (future != null) {
                        future.cancel(false);
                        batch.scheduledFuture = null;
                    }
                    return;
                }
                // Taking index 0 sends queued messages oldest first, exactly one per run.
                PushMessage next = (PushMessage) ((ArrayList) batch.items).remove(0);
                ClientContext clientContext = (ClientContext) batch.clientContext;
                String packageName = ((Context) clientContext.context).getPackageName();
                // The appId is read from ClientManager's registerInfo with no null check, so
                // registration must have happened before this branch runs.
                String appId = ((RegisterInfo) ClientManager.getInstance((Context) clientContext.context).registerInfo).appId;
                // The single message goes through h0_2.b with the package name, app id and limit
                // 30720, and each resulting item is sent as a Notification.
                for (MessageItem messageItem : (ArrayList<MessageItem>) h0_2.b(
                        Arrays.asList(new PushMessage[]{next}), packageName, appId, 30720)) {
                    Logger.info("MiTinyDataClient Send item by PushServiceClient.sendMessage(XmActionNotification)." + next.messageId);
                    ServiceClient.getInstance((Context) clientContext.context).send(messageItem, MessageType.Notification, true, null);
                }
                return;
            default:
                Logger.warn("clicked activity finish by timeout.");
                ((NotificationClickedActivity) this.payload).finish();
                return;
        }
    }
}

/*
 * Connection callback for a PushClient's bound service. On connect it wraps the binder in a
 * Messenger on the client, marks binding as finished and flushes the messages queued while
 * binding. On disconnect it drops the Messenger and clears the binding flag.
 */
package app.push3;

import app.logging.Logger;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

public final class MessengerConnection implements ServiceConnection {

    public final PushClient owner;

    public MessengerConnection(PushClient client) {
        this.owner = client;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (this.owner) {
            this.owner.messenger = new Messenger(binder);

            this.owner.binding = false;

            // Sends in queue order; a RemoteException is logged and the loop goes on, and that
            // message is still cleared below, so it is not retried.
            for (Message message : (ArrayList<Message>) this.owner.pendingMessages) {
                try {
                    this.owner.messenger.send(message);
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            }

            this.owner.pendingMessages.clear();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.messenger = null;
        this.owner.binding = false;
    }
}

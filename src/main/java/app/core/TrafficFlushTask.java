/*
 * Runs one of two jobs chosen by kind. Kind 0 runs the payload as a TaskRunnable. Any other kind
 * treats the payload as a Context and writes the queued TrafficRecord entries into the traffic
 * table of traffic.db. Pending entries are copied and cleared under TrafficStore.lock, then
 * written under TrafficDbHelper.lock in a single transaction.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.notification.task.TaskRunnable;
import storage.TrafficDbHelper;
import logging.Logger;

public final class TrafficFlushTask extends Task {
    public final Object payload;
    public final int kind;

    public TrafficFlushTask(int kind, Object payload) {
        super();
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                ((TaskRunnable) payload).run();
                break;
            default:
                List<TrafficRecord> entries;
                synchronized (TrafficStore.lock) {
                    // Copying before clearing lets other threads add new records while the
                    // database write runs outside this lock.
                    entries = new ArrayList<>(TrafficStore.pending);
                    TrafficStore.pending.clear();
                }
                Context appContext = (Context) payload;
                try {
                    synchronized (TrafficDbHelper.lock) {
                        TrafficDbHelper helper = TrafficStore.dbHelper;
                        // The helper is created once and cached in TrafficStore under the same
                        // lock, so later flushes reuse it.
                        if (helper == null) {
                            helper = new TrafficDbHelper(appContext, "traffic.db", null, 1);
                            TrafficStore.dbHelper = helper;
                        }
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.beginTransaction();
                        try {
                            for (TrafficRecord record : entries) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("package_name", record.packageName);
                                contentValues.put("message_ts", Long.valueOf(record.timestamp));
                                contentValues.put("network_type", Integer.valueOf(record.networkType));
                                contentValues.put("bytes", Long.valueOf(record.bytes));
                                contentValues.put("rcv", Integer.valueOf(record.rcv));
                                contentValues.put("imsi", record.imsi);
                                db.insert("traffic", null, contentValues);
                            }
                            // The transaction is marked successful only after every insert. If an
                            // insert throws, endTransaction rolls the batch back, and the snapshot
                            // already cleared from pending is not restored.
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                } catch (Throwable th) {
                    Logger.error(th);
                }
                break;
        }
    }
}

/*
 * Runs one small job on a target object, chosen by an int code fixed at construction. The jobs
 * include finishing activities, re-enabling a view, re-sending a stored motion event, firing a
 * dialog's dismiss listener, creating a default notification channel once, refreshing database
 * table invalidation, handing over a LiveData value, retrying a daemon wakeup, draining a task
 * scheduler and stepping an auto-scroll animation. Each branch casts target to the type it needs,
 * so a code paired with the wrong object fails with ClassCastException. The daemon, scheduler and
 * auto-scroll branches post this same instance again, so one object acts as a repeating callback
 * until its stop condition is met. The second constructor builds the channel-creation job
 * regardless of its push-service argument.
 */
package app.notification.task;

import host.ActivityHolder;

import platform.ComposeHostView;

import fragments.DialogHost;
import fragments.ServiceClient;

import app.overlay.OverlayUpdater;

import invalidation.TableChangeTracker;
import invalidation.TableObserverEntry;

import app.collections.NoElementsSet;

import storage.SqlDatabase;
import storage.SqlStatement;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.datastore.preferences.protobuf.l0_2;
import androidx.lifecycle.LiveData;

import overlay.ServiceEvent;
import overlay.DaemonStub;

import com.alipay.sdk.app.H5PayActivity;
import com.alipay.sdk.app.PayResultActivity;
import com.xiaomi.push.service.r0_2;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

import common.PreferenceStore;

import app.util2.AppUtils;

import app.rtc.AndroidCompat;

import logging.Logger;

import notifications.DefaultNotificationBuilder;

import daemon.AppDaemonService;

import intrinsics.Checks;

import widgets.OverflowMenuPresenter;
import widgets.PressableView;

import builders.MutableSetBuilder;

import query.SimpleQuery;

import pushsettings.PushSettingsHolder;

import observermap.ObserverMapIterator;

import channel.ChannelCallback;
import channel.ChannelClient;

import registry.ChannelRegistry;

import scheduling.ScheduledTask;
import scheduling.ScheduledTaskQueue;
import scheduling.TaskScheduler;

import concurrency.TaskBackend;

import autoscroll.ListAutoScroller;
import autoscroll.ScrollerState;

import viewsupport.ViewSupport;

public final class TaskRunnable implements Runnable {
    /**
     * Branch selector for run. Codes 0 to 18 each have their own case, and every other value,
     * negative ones included, falls through to the auto-scroll branch.
     */
    public final int action;
    /**
     * Object the chosen branch casts and acts on; it is fixed at construction, so an instance
     * always works on the same object.
     */
    public final Object target;

    /**
     * Stores the pair unchecked; a mismatch between code and target type only shows up when run
     * casts.
     */
    public TaskRunnable(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    /**
     * Both fields are final, so an instance that its own branch re-posts repeats exactly the same
     * job on the same object.
     */
    @Override // java.lang.Runnable
    public final void run() {
        OverflowMenuPresenter overflowPresenter;
        // Starts false and turns true only once a NotificationManager was found and given the
        // channel, so the stored flag can be false and a later run will try again.
        boolean channelCreated = false;
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((H5PayActivity) obj).finish();
                return;
            case 1:
                ((ActivityHolder) obj).activity.finish();
                return;
            case 2:
                ((View) obj).setEnabled(true);
                return;
            case 3:
                ComposeHostView hostView = (ComposeHostView) obj;
                // Drops any other pending copy of this runnable from the view's queue, so the
                // resend happens once per run.
                hostView.removeCallbacks(this);
                MotionEvent motionEvent = hostView.lastMotionEvent;
                if (motionEvent != null) {
                    // tool type 3 = mouse; actions: 1 = up, 2 = move, 7 = hover move, 9 = hover enter, 10 = hover exit
                    boolean isMouse = motionEvent.getToolType(0) == 3;
                    int actionMasked = motionEvent.getActionMasked();
                    // Mouse events are resent unless they are hover exit or up; events from other
                    // tools are resent unless they are up. For example, a finger move passes the
                    // test, and so does a mouse hover enter.
                    if (isMouse ? actionMasked != 10 && actionMasked != 1 : actionMasked != 1) {
                        // The resent action is hover move when the stored one was hover move or
                        // hover enter, and a plain move otherwise. It keeps the stored
                        // lastEventTime rather than the current time.
                        hostView.resendMotionEvent(motionEvent, (actionMasked == 7 || actionMasked == 9) ? 7 : 2, hostView.lastEventTime, false);
                    }
                    return;
                }
                return;
            case 4:
                DialogHost dialogHost = (DialogHost) obj;
                // The listener receives the host's dialog, not the host itself.
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            case 5:
                ((ServiceClient) obj).executePending(true);
                return;
            case 6:
                PreferenceStore preferenceStore = PushSettingsHolder.store;
                SharedPreferences preferences = preferenceStore.getPreferences();
                // The block is skipped only when preferences exist and already hold true. With no
                // preferences, the channel is created on every run and nothing is recorded.
                if (!(preferences != null && preferences.getBoolean("hasDefaultChannelCreated", false))) {
                    Context context = (Context) obj;
                    // The channel name comes from a string resource, with a fixed English name as
                    // the fallback when that resource is empty.
                    String string = context.getString(2131690070);
                    if (TextUtils.isEmpty(string)) {
                        string = "System Default Channel";
                    }
                    // "notification" is the NOTIFICATION_SERVICE key; a null manager means no
                    // channel is created and false is stored.
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(AndroidCompat.createHeytapPushChannel(string));
                        channelCreated = true;
                    }
                    SharedPreferences preferences2 = preferenceStore.getPreferences();
                    if (preferences2 != null) {
                        // commit writes synchronously, so the flag is persisted before the branch
                        // returns.
                        preferences2.edit().putBoolean("hasDefaultChannelCreated", channelCreated).commit();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                TableChangeTracker tracker = (TableChangeTracker) obj;
                // The read side of the database's closeLock is held for the whole check and
                // released in the finally on every path, early return included, so anything taking
                // the write side waits until this refresh ends.
                Lock readLock = tracker.database.closeLock.readLock();
                Checks.checkNotNullValue(readLock, "readWriteLock.readLock()");
                readLock.lock();
                Set invalidatedIds;
                try {
                    // Proceeds only if the tracker initializes, a refresh was requested and no
                    // transaction is open on the writable database. compareAndSet clears the
                    // request atomically, so of two runs racing on one request only one gets
                    // through. Because the clear comes before the transaction test, a run that
                    // then stops for an open transaction has still used up the request.
                    if (tracker.ensureInitialized() && tracker.refreshPending.compareAndSet(true, false) && !tracker.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                        SqlDatabase writableDatabase = tracker.database.getOpenHelper().getWritableDatabase();
                        // The read of invalidated tables and the cleanup done by
                        // readInvalidatedTableIds share this transaction, so both commit together
                        // or neither does.
                        writableDatabase.beginTransactionNonExclusive();
                        try {
                            invalidatedIds = readInvalidatedTableIds();
                            writableDatabase.setTransactionSuccessful();
                        } finally {
                            writableDatabase.endTransaction();
                        }
                    } else {
                        return;
                    }
                } catch (IllegalStateException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    invalidatedIds = NoElementsSet.INSTANCE;
                } catch (SQLiteException e2) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2);
                    invalidatedIds = NoElementsSet.INSTANCE;
                } finally {
                    readLock.unlock();
                    tracker.getClass();
                }
                // Every observer entry receives the same set. The walk holds the observerMap
                // monitor, so code that also locks it can't add or remove entries midway.
                if (!invalidatedIds.isEmpty()) {
                    synchronized (tracker.observerMap) {
                        Iterator it = tracker.observerMap.iterator();
                        while (true) {
                            ObserverMapIterator observerIterator = (ObserverMapIterator) it;
                            if (!observerIterator.hasNext()) {
                                // The loop ends only when the iterator is exhausted.
                                return;
                            }
                            ((TableObserverEntry) ((Map.Entry) observerIterator.next()).getValue()).notifyInvalidated(invalidatedIds);
                        }
                    }
                }
                return;
            case 8:
                ((PayResultActivity) obj).finish();
                return;
            case 9:
                ChannelClient channelClient = ((ChannelCallback) obj).client;
                int clientState = ChannelClient.state;
                channelClient.getClass();
                try {
                    throw null;
                } catch (Exception e3) {
                    Logger.warn("we: " + e3.getMessage());
                    return;
                }
            case 10:
                ChannelClient channelClient2 = ((ChannelCallback) obj).client;
                int clientState2 = ChannelClient.state;
                channelClient2.getClass();
                try {
                    throw null;
                } catch (Exception e4) {
                    Logger.warn("wp: " + e4.getMessage());
                    return;
                }
            case 11:
                LiveData liveData = (LiveData) obj;
                Object pendingValue;
                // f is read and replaced with LiveData.k in one step under the monitor of a. For
                // writers that also lock a, a value stored into f concurrently is either taken by
                // this run or left for a later one. e is then called outside the lock.
                synchronized (liveData.a) {
                    pendingValue = liveData.f;
                    liveData.f = LiveData.k;
                }
                liveData.e(pendingValue);
                return;
            case 12:
                AppDaemonService appDaemonService = (AppDaemonService) obj;
                ServiceEvent serviceEvent = appDaemonService.wakeupReason;
                // Without a wake cause nothing is attempted and the counter stays as it is.
                if (serviceEvent == null) {
                    Log.w("AppDaemonService", "give up wakeup when wake cause is null");
                    return;
                }
                // The counter rises on every run that has a cause, including runs where the binder
                // is null or the start call throws.
                appDaemonService.wakeupAttempts++;
                DaemonStub daemonStub = appDaemonService.binder;
                if (daemonStub != null) {
                    try {
                        // A failure from startWakeupService is only logged, and the run still goes
                        // on to the retry decision.
                        ComponentName startWakeupService = appDaemonService.startWakeupService(serviceEvent, daemonStub);
                        Log.i("AppDaemonService", "the " + appDaemonService.wakeupAttempts + "th time to wakeup agent: " + startWakeupService);
                    } catch (Exception e5) {
                        Log.w("AppDaemonService", "the " + appDaemonService.wakeupAttempts + "th time to wakeup agent caught: " + e5);
                    }
                } else {
                    Log.w("AppDaemonService", "wakeup cancelled by null iDaemon");
                }
                // Counts 1 to 9 re-post; at count 10 both counter and cause are reset, so a new
                // cause starts from zero. With ten-second spacing, the last try comes about 90
                // seconds after the first.
                if (appDaemonService.wakeupAttempts >= 10) {
                    Log.w("AppDaemonService", "give up wakeup after " + appDaemonService.wakeupAttempts + "/" + 10 + " times");
                    appDaemonService.wakeupAttempts = 0;
                    appDaemonService.wakeupReason = null;
                    return;
                }
                // Re-posts this same instance on the service's handler to retry in 10000 ms.
                appDaemonService.handler.postDelayed(this, 10000L);
                return;
            case 13:
                try {
                    // Any exception from the update is logged and swallowed, so it never reaches
                    // the thread running this.
                    OverlayUpdater.update((OverlayUpdater) obj);
                    return;
                } catch (Exception e6) {
                    DefaultNotificationBuilder.logError(e6);
                    return;
                }
            case 14:
                // target must be the channel name string; the registry entry for that name is
                // switched on.
                ChannelRegistry.getInstance().setEnabled((String) obj, true);
                return;
            case 15:
                while (true) {
                    // Each pass takes the next task while holding the scheduler's monitor, and a
                    // null task ends the loop. The task itself runs outside that monitor.
                    TaskScheduler taskScheduler = (TaskScheduler) obj;
                    ScheduledTask task;
                    synchronized (taskScheduler) {
                        task = taskScheduler.awaitNextTask();
                    }
                    if (task == null) {
                        return;
                    }
                    ScheduledTaskQueue queue = task.queue;
                    // Every task handed out must have a queue; a null queue fails here before
                    // anything runs.
                    Checks.checkNotNull(queue);
                    TaskScheduler runningScheduler = (TaskScheduler) obj;
                    // The logging level is checked once per task. When FINE is off, nanoTime stays
                    // -1 and is never read.
                    boolean loggable = TaskScheduler.logger.isLoggable(Level.FINE);
                    long nanoTime;
                    if (loggable) {
                        TaskBackend startBackend = queue.scheduler.backend;
                        nanoTime = System.nanoTime();
                        AppUtils.logFine(task, queue, "starting");
                    } else {
                        nanoTime = -1L;
                    }
                    try {
                        TaskScheduler.runTask(runningScheduler, task);
                    } catch (Throwable th2) {
                        try {
                            // hand the loop to a new worker before the failure propagates
                            ((ThreadPoolExecutor) runningScheduler.backend.executor).execute(this);
                            throw th2;
                        } finally {
                            if (loggable) {
                                TaskBackend failedBackend = queue.scheduler.backend;
                                AppUtils.logFine(task, queue, Checks.withPrefix(AppUtils.formatDuration(System.nanoTime() - nanoTime), "failed a run in "));
                            }
                        }
                    }
                    if (loggable) {
                        TaskBackend finishedBackend = queue.scheduler.backend;
                        // The duration is measured from the nanoTime taken before the task
                        // started.
                        AppUtils.logFine(task, queue, Checks.withPrefix(AppUtils.formatDuration(System.nanoTime() - nanoTime), "finished run in "));
                    }
                }
            case 16:
                PressableView pressableView = (PressableView) obj;
                // pendingCallback is cleared first, so anything drawableStateChanged triggers
                // already finds it null.
                pressableView.pendingCallback = null;
                pressableView.drawableStateChanged();
                return;
            case 17:
                SearchView$SearchAutoComplete searchAutoComplete = (SearchView$SearchAutoComplete) obj;
                // Acts only while f is set, and clears f after asking the input method manager to
                // show the keyboard. A repeated run without f being set again does nothing.
                if (searchAutoComplete.f) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.f = false;
                    return;
                }
                return;
            case 18:
                ActionMenuView actionMenuView = ((Toolbar) obj).a_4;
                // Nothing happens if the toolbar has no menu view yet or that view has no
                // presenter.
                if (actionMenuView == null || (overflowPresenter = actionMenuView.t) == null) {
                    return;
                }
                overflowPresenter.showOverflowMenu();
                return;
            default:
                // Each run scrolls the list once and, while still animating, asks for another run
                // on the next animation frame.
                ListAutoScroller autoScroller = (ListAutoScroller) obj;
                if (autoScroller.animating) {
                    ScrollerState scroller = autoScroller.scroller;
                    // A pending reset restarts the timing at the current animation time. stopTime
                    // -1 means no stop has been requested, and deltaTime is set so the first
                    // frame's elapsed time counts from now.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = currentAnimationTimeMillis;
                        scroller.stopTime = -1L;
                        scroller.deltaTime = currentAnimationTimeMillis;
                        scroller.stopValue = 0.5f;
                    }
                    // Animation ends when a stop was requested and its ramp-down has run out, or
                    // when shouldAnimate says no. animating is then cleared and nothing is
                    // re-posted, so the frame chain stops. For stopTime 1000 and rampDownDuration
                    // 500, frames keep running until the clock passes 1500.
                    if ((scroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration) || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                        return;
                    }
                    View view = autoScroller.target;
                    // A pending cancel is delivered once to the target view as a synthetic event
                    // at the current uptime, aborting the gesture it was tracking; the event is
                    // recycled right after.
                    if (autoScroller.needsCancel) {
                        autoScroller.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // action 3 = ACTION_CANCEL
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        view.onTouchEvent(obtain);
                        obtain.recycle();
                    }
                    // A zero deltaTime stops the frame with an exception instead of measuring a
                    // delta from time zero.
                    if (scroller.deltaTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                    float value = scroller.valueAt(currentAnimationTimeMillis2);
                    // elapsed is the time since the previous frame, and deltaTime moves to now so
                    // the next frame measures from here.
                    long elapsed = currentAnimationTimeMillis2 - scroller.deltaTime;
                    scroller.deltaTime = currentAnimationTimeMillis2;
                    // eased speed: elapsed time scaled by 4v - 4v^2
                    float scaled = elapsed * ((value * 4.0f) + ((-4.0f) * value * value));
                    // Example: value 0.5 and 16 ms elapsed give 16 × (2 − 1) = 16, and with
                    // velocityY 2.0 the list scrolls by 32. At value 0.25 the factor is 0.75, and
                    // at 0 or 1 it is 0. The int cast drops fractions, so a product below 1
                    // scrolls nothing that frame.
                    autoScroller.listView.scrollListBy((int) (scaled * scroller.velocityY));
                    WeakHashMap animatorMap = ViewSupport.animatorMap;
                    // Schedules this same instance for the next animation frame of the target
                    // view, which keeps the loop going.
                    view.postOnAnimation(this);
                    return;
                }
                return;
        }
    }

    /**
     * Collects the first-column ids of every row marked invalidated = 1 and, if any were found,
     * runs the tracker's cleanupStatement. It is called inside the transaction opened by the
     * invalidation branch, so the read and the cleanup commit together. A duplicate id collapses
     * into one set entry, and an empty result skips the statement.
     */
    public MutableSetBuilder readInvalidatedTableIds() {
        TableChangeTracker tracker = (TableChangeTracker) this.target;
        MutableSetBuilder tableIds = new MutableSetBuilder();
        // target must be the TableChangeTracker; the query result is used both as a Closeable and
        // as a Cursor.
        Closeable cursor = (Closeable) tracker.database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0));
        try {
            while (((Cursor) cursor).moveToNext()) {
                tableIds.add(Integer.valueOf(((Cursor) cursor).getInt(0)));
            }
        } catch (Throwable th) {
            // On failure the cursor goes to l0_2.q with the throwable, which is then rethrown; on
            // success the same call receives null.
            try {
                throw th;
            } finally {
                l0_2.q(cursor, th);
            }
        }
        l0_2.q(cursor, null);
        MutableSetBuilder built = CallInfo.build(tableIds);
        if (!built.backing.isEmpty()) {
            // A null cleanupStatement throws IllegalStateException once ids were found, before
            // anything is written.
            if (((TableChangeTracker) this.target).cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.");
            }
            SqlStatement statement = ((TableChangeTracker) this.target).cleanupStatement;
            if (statement == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            statement.executeUpdateDelete();
        }
        return built;
    }

    /**
     * The push-service argument is ignored; the instance always runs the channel-creation branch
     * against context.
     */
    public TaskRunnable(r0_2 pushService, Context context) {
        this.action = 6;
        this.target = context;
    }
}

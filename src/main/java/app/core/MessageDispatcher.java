package app.core;

import android.os.Looper;

/**
 * Synchronized, so concurrent first calls create exactly one worker; a daemon worker never keeps
 * the JVM from exiting.
 */
public final class MessageDispatcher {
    public final boolean daemon;
    public MainHandler handler;
    public int priority;
    public QueueWorker worker;
    public volatile boolean stopped;

    // Initialize the dispatcher with a priority and create a main-looper handler.
    public MessageDispatcher(int priority) {
        handler = null;
        stopped = false;
        daemon = true;
        this.priority = priority;
        handler = new MainHandler(Looper.getMainLooper(), 0);
    }

    // Start the worker lazily before appending a Task to its queue.
    public final synchronized void enqueue(Task task) {
        if (worker == null) {
            worker = new QueueWorker(this);
            worker.setDaemon(daemon);
            stopped = false;
            worker.start();
        }
        try {
            worker.queue.add(task);
        } catch (Exception e) {
            // A task whose add throws is dropped once the trace prints.
            e.printStackTrace();
        }
    }
}

// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// The single background thread on which every stand-in callback runs, like the real signalling thread.
package org.webrtc;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

final class SignalingThread {
    private static volatile Thread thread;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webrtc-signaling");
        t.setDaemon(true);
        thread = t;
        return t;
    });

    private SignalingThread() {}

    /** Runs the task later on the signalling thread; a throwing task is logged and does not stop the thread. */
    static void post(Runnable task) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** Runs the task on the signalling thread after everything queued before it, and waits for its result. */
    static <T> T call(Supplier<T> task) {
        if (Thread.currentThread() == thread) return task.get();
        try {
            return EXECUTOR.submit(task::get).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while waiting for the signaling thread", e);
        }
    }
}

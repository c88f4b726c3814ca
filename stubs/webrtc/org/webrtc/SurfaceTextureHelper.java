// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// There is no GPU: the helper only records its name and whether it was disposed.
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;
    private volatile boolean disposed;

    private SurfaceTextureHelper(String threadName) { this.threadName = threadName; }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() { disposed = true; }
}

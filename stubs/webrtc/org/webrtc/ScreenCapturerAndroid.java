// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// The screen is a device this machine lacks: the capturer only records its state and tells its
// CapturerObserver when capture starts and stops. It produces no frames and never calls the
// MediaProjection.Callback.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private CapturerObserver capturerObserver;
    private boolean capturing;
    private boolean disposed;
    private int width;
    private int height;
    private int framerate;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData,
                                 MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                                        CapturerObserver capturerObserver) {
        checkNotDisposed();
        if (capturerObserver == null) throw new RuntimeException("capturerObserver not set.");
        if (surfaceTextureHelper == null) throw new RuntimeException("surfaceTextureHelper not set.");
        this.capturerObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        checkNotDisposed();
        if (capturerObserver == null) throw new IllegalStateException("ScreenCapturerAndroid is not initialized.");
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        if (!capturing) { capturing = true; capturerObserver.onCapturerStarted(true); }
    }

    @Override
    public synchronized void stopCapture() {
        checkNotDisposed();
        if (capturing) { capturing = false; capturerObserver.onCapturerStopped(); }
    }

    /**
     * Only stores the new size and rate, whereas the library also resizes its virtual display
     * while capturing.
     */
    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        checkNotDisposed();
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public synchronized void dispose() {
        if (disposed) return;
        if (capturing) stopCapture();
        disposed = true;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }


    private void checkNotDisposed() { if (disposed) throw new RuntimeException("capturer is disposed."); }
}

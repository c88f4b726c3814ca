// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// A video source is live while the capturer that was initialized with its CapturerObserver runs.
package org.webrtc;

public class VideoSource extends MediaSource {
    private final boolean isScreencast;
    private volatile boolean capturing;
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }
    };

    VideoSource(boolean isScreencast) { this.isScreencast = isScreencast; }

    public CapturerObserver getCapturerObserver() { return capturerObserver; }
    boolean isScreencast() { return isScreencast; }
    boolean isCapturing() { return capturing && !disposed; }

    @Override
    public State state() {
        if (disposed) return State.ENDED;
        return capturing ? State.LIVE : State.INITIALIZING;
    }
}

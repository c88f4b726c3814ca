// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";
    public enum State { LIVE, ENDED }

    private final String id;
    private final String kind;
    private volatile boolean enabled = true;
    private volatile boolean disposed;

    MediaStreamTrack(String id, String kind) { this.id = id; this.kind = kind; }

    public String id() { checkNotDisposed(); return id; }
    public String kind() { checkNotDisposed(); return kind; }
    public boolean enabled() { checkNotDisposed(); return enabled; }

    public boolean setEnabled(boolean enable) {
        checkNotDisposed();
        enabled = enable;
        return true;
    }

    public State state() { checkNotDisposed(); return isLive() ? State.LIVE : State.ENDED; }

    /** Whether the source behind this track is producing media. */
    boolean isLive() { return true; }
    public void dispose() { disposed = true; }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("MediaStreamTrack has been disposed.");
    }
}

// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

public class MediaSource {
    public enum State { INITIALIZING, LIVE, ENDED, MUTED }

    volatile boolean disposed;

    MediaSource() {}

    public State state() { return disposed ? State.ENDED : State.LIVE; }
    public void dispose() { disposed = true; }
}

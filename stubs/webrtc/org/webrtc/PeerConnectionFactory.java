// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) { this.applicationContext = applicationContext; }

        public static Builder builder(Context applicationContext) { return new Builder(applicationContext); }

        public static class Builder {
            private final Context applicationContext;

            Builder(Context applicationContext) { this.applicationContext = applicationContext; }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    public static class Builder {
        private Builder() {}

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory();
        }
    }

    private static volatile boolean initialized;
    private volatile boolean disposed;

    private PeerConnectionFactory() {}

    public static void initialize(InitializationOptions options) {
        if (options == null) throw new NullPointerException("options");
        // Only sets a flag, unlike the library, whose initialize also loads and starts its native
        // code.
        initialized = true;
    }

    public static Builder builder() { return new Builder(); }

    /** Null when an ICE server URL has no stun:, stuns:, turn: or turns: scheme. */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkNotDisposed();
        if (rtcConfig == null || observer == null || rtcConfig.iceServers == null) return null;
        for (PeerConnection.IceServer server : rtcConfig.iceServers) {
            if (server == null || server.urls.isEmpty()) return null;
            for (String url : server.urls) {
                if (url == null || !url.matches("(stun|stuns|turn|turns):.+")) return null;
            }
        }
        return new PeerConnection(rtcConfig, observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkNotDisposed();
        return new VideoSource(isScreencast);
    }

    /**
     * The constraints are ignored here, whereas the library uses them to set up the audio source.
     */
    public AudioSource createAudioSource(MediaConstraints constraints) { checkNotDisposed(); return new AudioSource(); }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkNotDisposed();
        return new VideoTrack(id, source);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkNotDisposed();
        return new AudioTrack(id, source);
    }

    public void dispose() { disposed = true; }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }
}

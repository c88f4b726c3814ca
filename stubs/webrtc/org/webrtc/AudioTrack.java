// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    private final AudioSource source;

    AudioTrack(String id, AudioSource source) {
        super(id, AUDIO_TRACK_KIND);
        if (source == null) throw new NullPointerException("source");
        this.source = source;
    }

    @Override
    boolean isLive() {
        return !source.disposed;
    }
}

// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// A video track is LIVE while its source's capturer runs, ENDED otherwise.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    private final VideoSource source;

    VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        if (source == null) throw new NullPointerException("source");
        this.source = source;
    }

    @Override
    boolean isLive() {
        return source.isCapturing();
    }
}

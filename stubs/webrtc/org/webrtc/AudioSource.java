// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// There is no microphone: an audio source is live from creation until disposed.
package org.webrtc;

public class AudioSource extends MediaSource {
    AudioSource() {}
}

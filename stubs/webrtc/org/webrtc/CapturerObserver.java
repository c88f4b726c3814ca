// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);
    void onCapturerStopped();
}

// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// Every method has an empty default so an observer can override only the ones it needs.
package org.webrtc;

public interface SdpObserver {
    default void onCreateSuccess(SessionDescription sdp) {}
    default void onSetSuccess() {}
    default void onCreateFailure(String error) {}
    default void onSetFailure(String error) {}
}

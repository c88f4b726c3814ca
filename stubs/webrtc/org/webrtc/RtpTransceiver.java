// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;

        /**
         * Unlike the library's init, this one holds only a direction, with no stream ids.
         */
        public RtpTransceiverInit() { this(RtpTransceiverDirection.SEND_RECV); }
        public RtpTransceiverInit(RtpTransceiverDirection direction) { this.direction = direction; }
    }

    final String kind;
    final RtpSender sender;
    final RtpTransceiverDirection direction;
    final String trackId;
    volatile String mid;

    RtpTransceiver(String kind, RtpSender sender, RtpTransceiverDirection direction, String trackId) {
        this.kind = kind;
        this.sender = sender;
        this.direction = direction;
        this.trackId = trackId;
    }

    public RtpSender getSender() { return sender; }
}

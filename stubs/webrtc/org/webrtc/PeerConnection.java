// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// Offers and answers are written from the tracks, transceivers and data channels added here; each
// peer gathers one loopback host candidate. Two peers in one JVM find each other through a static
// registry keyed by ICE ufrag and connect once offer, answer and a candidate each way have been
// exchanged. No packets leave the process and no media flows; data-channel messages do.
package org.webrtc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Runs the offer and answer exchange on SignalingThread. createOffer and createAnswer write SDP
 * text from the transceivers and the data section, and the set-description calls parse it back
 * with Sdp.parse and move the signaling state. The first local description also schedules gather.
 * Once both sides are stable and each has added the other's candidate, tryConnect ties the two
 * objects together directly. That link takes the place of the native ICE and DTLS transport the
 * real library runs, so connection states change at once rather than after network checks.
 */
public class PeerConnection {
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }
    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;
        public IceServer(String uri) { this(uri, "", ""); }

        public IceServer(String uri, String username, String password) {
            this(Collections.singletonList(uri), username, password);
        }

        private IceServer(List<String> urls, String username, String password) {
            this.urls = Collections.unmodifiableList(new ArrayList<>(urls));
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) { return builder(Collections.singletonList(uri)); }
        public static Builder builder(List<String> urls) { return new Builder(urls); }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + (password == null || password.isEmpty() ? "" : "***") + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = urls;
            }

            public Builder setUsername(String username) { this.username = username; return this; }
            public Builder setPassword(String password) { this.password = password; return this; }
            public IceServer createIceServer() { return new IceServer(urls, username, password); }
        }
    }

    /** ICE servers are checked for a valid scheme but never contacted; every session is bundled. */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    /** Every method has an empty default so an observer can override only the ones it needs. */
    public interface Observer {
        default void onSignalingChange(SignalingState newState) {}
        default void onIceConnectionChange(IceConnectionState newState) {}
        default void onConnectionChange(PeerConnectionState newState) {}
        default void onIceConnectionReceivingChange(boolean receiving) {}
        default void onIceGatheringChange(IceGatheringState newState) {}
        default void onIceCandidate(IceCandidate candidate) {}
        default void onIceCandidatesRemoved(IceCandidate[] candidates) {}
        default void onDataChannel(DataChannel dataChannel) {}
        default void onRenegotiationNeeded() {}
    }

    private static final Map<String, PeerConnection> REGISTRY = new ConcurrentHashMap<>();
    private static final Set<String> UFRAGS_IN_USE = ConcurrentHashMap.newKeySet();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Unlike the real library, which binds UDP sockets for its candidates, no socket is opened on
     * these ports. A port only labels the loopback candidate, and heardFrom and the stats
     * recognise a peer by it.
     */
    private static final AtomicInteger NEXT_PORT = new AtomicInteger(50000 + RANDOM.nextInt(10000));
    private static final String ICE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final long HOST_PRIORITY = 2122260223L;
    private static final String[] DIRECTIONS = {"sendrecv", "sendonly", "recvonly", "inactive"};
    private static final Set<String> CODECS = Set.of("vp8", "h264", "rtx", "opus");
    private static final List<String> VIDEO_PAYLOADS = List.of("96", "97", "98", "99");
    private static final List<String> VIDEO_CODEC_LINES = List.of(
            "a=rtpmap:96 VP8/90000", "a=rtcp-fb:96 nack", "a=rtcp-fb:96 nack pli",
            "a=rtpmap:97 rtx/90000", "a=fmtp:97 apt=96",
            "a=rtpmap:98 H264/90000", "a=rtcp-fb:98 nack", "a=rtcp-fb:98 nack pli",
            "a=fmtp:98 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f",
            "a=rtpmap:99 rtx/90000", "a=fmtp:99 apt=98");
    private static final List<String> AUDIO_PAYLOADS = List.of("111");
    private static final List<String> AUDIO_CODEC_LINES = List.of(
            "a=rtpmap:111 opus/48000/2", "a=rtcp-fb:111 transport-cc", "a=fmtp:111 minptime=10;useinbandfec=1");

    private volatile Observer observer;
    private final String ufrag;
    private final String pwd = randomString(24);
    private final String fingerprint = newFingerprint();
    private final int port = NEXT_PORT.getAndIncrement();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private long sdpVersion = 1;
    private final List<RtpTransceiver> transceivers = new CopyOnWriteArrayList<>();
    final List<DataChannel> dataChannels = new CopyOnWriteArrayList<>();
    private int dataSectionIndex = -1;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private Sdp localSdp;
    private Sdp remoteSdp;
    private String registeredUfrag;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private IceCandidate localCandidate;
    private final List<Candidate> remoteCandidates = new ArrayList<>();
    private PeerConnection peer;
    private boolean offerer;
    private boolean negotiationPending;
    private volatile boolean disposed;
    private int channelsNumbered;
    private Integer minBitrateBps, currentBitrateBps, maxBitrateBps;
    int dataChannelsOpened, dataChannelsClosed;
    long bytesSent, bytesReceived, messagesSent, messagesReceived;

    /**
     * The configuration is ignored here, while the real library applies its ICE servers, bundle
     * policy and gathering policy to the connection it creates.
     */
    PeerConnection(RTCConfiguration config, Observer observer) {
        this.observer = observer;
        String u;
        do u = randomString(4); while (!UFRAGS_IN_USE.add(u));
        this.ufrag = u;
    }

    // ---- public API ----

    public SessionDescription getLocalDescription() { checkNotDisposed(); return localDescription; }
    public SessionDescription getRemoteDescription() { checkNotDisposed(); return remoteDescription; }
    public SignalingState signalingState() { checkNotDisposed(); return signalingState; }
    public IceConnectionState iceConnectionState() { checkNotDisposed(); return iceConnectionState; }
    public PeerConnectionState connectionState() { checkNotDisposed(); return connectionState; }
    public IceGatheringState iceGatheringState() { checkNotDisposed(); return iceGatheringState; }

    /** Stored only: no media flows. False when the values are out of order. */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        checkNotDisposed();
        if ((min != null && current != null && min > current) || (current != null && max != null && current > max)
                || (min != null && max != null && min > max)) return false;
        minBitrateBps = min;
        currentBitrateBps = current;
        maxBitrateBps = max;
        return true;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        checkNotDisposed();
        DataChannel.Init in = init == null ? new DataChannel.Init() : init;
        return SignalingThread.call(() -> {
            if (isClosed()) return null;
            DataChannel dc = new DataChannel(this, label, in, -1, true);
            dataChannels.add(dc);
            if (dataSectionIndex < 0) { dataSectionIndex = transceivers.size(); negotiationNeeded(); }
            SignalingThread.post(() -> {
                if (peer != null) linkChannels(this, peer);
            });
            return dc;
        });
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        return addTransceiver(track, new RtpTransceiver.RtpTransceiverInit()).getSender();
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack track) {
        return addTransceiver(track, new RtpTransceiver.RtpTransceiverInit());
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        checkNotDisposed();
        if (track == null) throw new NullPointerException("No MediaStreamTrack specified for addTransceiver.");
        RtpTransceiver.RtpTransceiverDirection direction =
                init == null ? RtpTransceiver.RtpTransceiverDirection.SEND_RECV : init.direction;
        String kind = track.kind();
        String trackId = track.id();
        return SignalingThread.call(() -> {
            if (isClosed()) throw new IllegalStateException("C++ addTransceiver failed: PeerConnection is closed.");
            for (RtpTransceiver t : transceivers) {
                if (t.sender.track() == track) throw new IllegalStateException("C++ addTransceiver failed: track already added.");
            }
            RtpTransceiver t = new RtpTransceiver(kind, new RtpSender(track), direction, trackId);
            transceivers.add(t);
            negotiationNeeded();
            return t;
        });
    }

    /**
     * The constraints argument is ignored here. The real library maps constraints such as
     * OfferToReceiveAudio into the options it uses to write the offer.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        checkNotDisposed();
        SignalingThread.post(() -> {
            if (isClosed()) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                return;
            }
            List<Section> sections = new ArrayList<>();
            int total = transceivers.size() + (dataSectionIndex >= 0 ? 1 : 0);
            int next = 0;
            for (int i = 0; i < total; i++) {
                if (i == dataSectionIndex) {
                    Section s = new Section("application");
                    s.mid = String.valueOf(i);
                    sections.add(s);
                    continue;
                }
                RtpTransceiver t = transceivers.get(next++);
                if (t.mid == null) t.mid = String.valueOf(i);
                Section s = new Section(t.kind);
                s.mid = t.mid;
                s.direction = DIRECTIONS[t.direction.ordinal()];
                s.trackId = sends(t) ? t.trackId : null;
                boolean video = MediaStreamTrack.VIDEO_TRACK_KIND.equals(t.kind);
                s.payloads.addAll(video ? VIDEO_PAYLOADS : AUDIO_PAYLOADS);
                s.codecLines.addAll(video ? VIDEO_CODEC_LINES : AUDIO_CODEC_LINES);
                sections.add(s);
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, build(sections, "actpass")));
        });
    }

    /**
     * The constraints are ignored here as well. Payload types whose rtpmap name is not in CODECS
     * are dropped from the answer, and a section left with none of them is rejected with port 0.
     */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        checkNotDisposed();
        SignalingThread.post(() -> {
            if (isClosed() || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
                return;
            }
            List<Section> sections = new ArrayList<>();
            Set<RtpTransceiver> used = new HashSet<>();
            for (Section r : remoteSdp.sections) {
                Section s = new Section(r.kind);
                s.mid = r.mid;
                sections.add(s);
                if (s.kind.equals("application")) continue;
                RtpTransceiver t = matchTransceiver(r, used);
                boolean remoteSends = r.direction.equals("sendrecv") || r.direction.equals("sendonly");
                boolean remoteReceives = r.direction.equals("sendrecv") || r.direction.equals("recvonly");
                boolean send = t != null && sends(t) && remoteReceives;
                boolean recv = remoteSends && (t == null || t.direction == RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                        || t.direction == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                s.direction = send && recv ? "sendrecv" : send ? "sendonly" : recv ? "recvonly" : "inactive";
                s.trackId = send ? t.trackId : null;
                for (String pt : r.payloads) {
                    String name = r.codecName(pt);
                    if (name == null || !CODECS.contains(name.toLowerCase(Locale.US))) continue;
                    s.payloads.add(pt);
                    for (String line : r.codecLines) {
                        if (line.startsWith("a=rtpmap:" + pt + " ") || line.startsWith("a=fmtp:" + pt + " ")
                                || line.startsWith("a=rtcp-fb:" + pt + " ")) s.codecLines.add(line);
                    }
                }
                if (s.payloads.isEmpty()) { // no common codec: reject the section
                    s.port = "0";
                    s.payloads.addAll(r.payloads);
                    s.direction = "inactive";
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, build(sections, "active")));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(true, sdpObserver, sdp);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(false, sdpObserver, sdp);
    }

    /** Needs a remote description; false for a candidate that is malformed or names no remote m-section. */
    public boolean addIceCandidate(IceCandidate candidate) {
        checkNotDisposed();
        return SignalingThread.call(() -> {
            if (isClosed() || remoteSdp == null || candidate == null) return false;
            boolean sectionFound = candidate.sdpMid != null
                    ? remoteSdp.sections.stream().anyMatch(s -> candidate.sdpMid.equals(s.mid))
                    : candidate.sdpMLineIndex >= 0 && candidate.sdpMLineIndex < remoteSdp.sections.size();
            Candidate c = Candidate.parse(candidate);
            if (!sectionFound || c == null) return false;
            if (remoteCandidates.stream().noneMatch(o -> o.candidate.sdp.equals(candidate.sdp))) remoteCandidates.add(c);
            maybeStartChecks();
            tryConnect();
            return true;
        });
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        checkNotDisposed();
        SignalingThread.post(() -> callback.onStatsDelivered(buildStats()));
    }

    public void close() {
        if (!disposed) SignalingThread.call(() -> { doClose(); return null; });
    }

    public void dispose() {
        if (disposed) return;
        SignalingThread.call(() -> {
            doClose();
            observer = null;
            disposed = true;
            return null;
        });
    }

    // ---- offer/answer ----

    private void setDescription(boolean local, SdpObserver sdpObserver, SessionDescription sd) {
        checkNotDisposed();
        SignalingThread.post(() -> {
            String error = applyDescription(local, sd);
            if (error != null) { sdpObserver.onSetFailure(error); return; }
            sdpObserver.onSetSuccess();
            if (local && iceGatheringState == IceGatheringState.NEW && !localSdp.sections.isEmpty()) {
                SignalingThread.post(this::gather);
            }
            maybeStartChecks();
            tryConnect();
            if (peer != null) { linkChannels(this, peer); linkChannels(peer, this); }
        });
    }

    /** Returns an error message, or null once the description is stored. */
    private String applyDescription(boolean local, SessionDescription sd) {
        String side = local ? "local" : "remote";
        if (isClosed()) return "Failed to set " + side + " description: PeerConnection is closed.";
        if (sd == null || sd.type == null) return "Failed to set " + side + " description: SessionDescription is null.";
        Sdp parsed;
        try {
            parsed = Sdp.parse(sd.description);
        } catch (IllegalArgumentException e) {
            return "Failed to set " + side + " " + sd.type.canonicalForm() + " sdp: " + e.getMessage();
        }
        SignalingState s = signalingState;
        SignalingState next;
        if (sd.type == SessionDescription.Type.OFFER) {
            SignalingState have = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
            if (s != SignalingState.STABLE && s != have) return wrongState(side, sd, s);
            next = have;
        } else if (sd.type == SessionDescription.Type.ANSWER) {
            if (s != (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) return wrongState(side, sd, s);
            Sdp offer = local ? remoteSdp : localSdp;
            if (offer.sections.size() != parsed.sections.size()) {
                return "Failed to set " + side + " answer sdp: The number of m-lines in the answer doesn't match the offer.";
            }
            next = SignalingState.STABLE;
        } else {
            // Pranswer and rollback descriptions fail here, whereas the real library accepts both.
            // This stub never enters the HAVE_LOCAL_PRANSWER or HAVE_REMOTE_PRANSWER states.
            return "Failed to set " + side + " description: type " + sd.type.canonicalForm() + " is not supported by this stand-in.";
        }
        if (local) {
            if (sd.type == SessionDescription.Type.OFFER && remoteDescription == null) offerer = true;
            localDescription = sd;
            localSdp = parsed;
            if (parsed.ufrag != null && !parsed.ufrag.equals(registeredUfrag)) {
                if (registeredUfrag != null) REGISTRY.remove(registeredUfrag, this);
                registeredUfrag = parsed.ufrag;
                REGISTRY.put(registeredUfrag, this);
            }
        } else {
            remoteDescription = sd;
            remoteSdp = parsed;
        }
        setSignaling(next);
        return null;
    }

    private static String wrongState(String side, SessionDescription sd, SignalingState s) {
        return "Failed to set " + side + " " + sd.type.canonicalForm() + " sdp: Called in wrong state: " + s;
    }

    private RtpTransceiver matchTransceiver(Section remote, Set<RtpTransceiver> used) {
        RtpTransceiver found = null;
        for (RtpTransceiver t : transceivers) if (remote.mid.equals(t.mid)) found = t;
        for (RtpTransceiver t : transceivers) {
            if (found == null && t.mid == null && t.kind.equals(remote.kind) && !used.contains(t)) found = t;
        }
        if (found == null || used.contains(found) || !found.kind.equals(remote.kind)) return null;
        found.mid = remote.mid;
        used.add(found);
        return found;
    }

    private static boolean sends(RtpTransceiver t) {
        return t.direction == RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                || t.direction == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
    }

    private String build(List<Section> sections, String setup) {
        StringBuilder b = new StringBuilder();
        line(b, "v=0", "o=- " + sessionId + " " + (sdpVersion++) + " IN IP4 127.0.0.1", "s=-", "t=0 0");
        if (!sections.isEmpty()) {
            StringBuilder group = new StringBuilder("a=group:BUNDLE");
            for (Section s : sections) group.append(' ').append(s.mid);
            line(b, group.toString());
        }
        line(b, "a=msid-semantic: WMS");
        for (Section s : sections) {
            boolean app = s.kind.equals("application");
            line(b, app ? "m=application " + s.port + " UDP/DTLS/SCTP webrtc-datachannel"
                    : "m=" + s.kind + " " + s.port + " UDP/TLS/RTP/SAVPF " + String.join(" ", s.payloads));
            line(b, "c=IN IP4 0.0.0.0");
            if (!app) line(b, "a=rtcp:9 IN IP4 0.0.0.0");
            line(b, "a=ice-ufrag:" + ufrag, "a=ice-pwd:" + pwd, "a=ice-options:trickle",
                    "a=fingerprint:sha-256 " + fingerprint, "a=setup:" + setup, "a=mid:" + s.mid);
            if (app) {
                line(b, "a=sctp-port:5000", "a=max-message-size:262144");
                continue;
            }
            line(b, "a=" + s.direction);
            if (s.trackId != null) line(b, "a=msid:- " + s.trackId);
            line(b, "a=rtcp-mux", "a=rtcp-rsize");
            for (String l : s.codecLines) line(b, l);
        }
        return b.toString();
    }

    private static void line(StringBuilder b, String... lines) {
        for (String l : lines) b.append(l).append("\r\n");
    }

    private void negotiationNeeded() {
        if (negotiationPending) return;
        negotiationPending = true;
        SignalingThread.post(() -> {
            negotiationPending = false;
            if (signalingState == SignalingState.STABLE) fire(Observer::onRenegotiationNeeded);
        });
    }

    // ---- ICE and connection ----

    private void gather() {
        if (isClosed() || iceGatheringState != IceGatheringState.NEW) return;
        setGathering(IceGatheringState.GATHERING);
        Section first = localSdp.sections.get(0);
        localCandidate = new IceCandidate(first.mid, 0, "candidate:1 1 udp " + HOST_PRIORITY + " 127.0.0.1 " + port
                + " typ host generation 0 ufrag " + localSdp.ufrag + " network-id 1");
        IceCandidate c = localCandidate;
        fire(o -> o.onIceCandidate(c));
        setGathering(IceGatheringState.COMPLETE);
        maybeStartChecks();
        tryConnect();
    }

    private void maybeStartChecks() {
        if (iceConnectionState != IceConnectionState.NEW || isClosed() || localCandidate == null
                || remoteSdp == null || remoteCandidates.isEmpty()) return;
        setIce(IceConnectionState.CHECKING);
        setConnection(PeerConnectionState.CONNECTING);
    }

    private boolean heardFrom(PeerConnection other) {
        for (Candidate c : remoteCandidates) {
            if (c.address.equals("127.0.0.1") && c.port == other.port && c.protocol.equalsIgnoreCase("udp")) return true;
        }
        return false;
    }

    private void tryConnect() {
        if (peer != null || isClosed() || signalingState != SignalingState.STABLE || localSdp == null
                || remoteSdp == null || remoteSdp.ufrag == null) return;
        PeerConnection other = REGISTRY.get(remoteSdp.ufrag);
        if (other == null || other == this || other.peer != null || other.isClosed()
                || other.signalingState != SignalingState.STABLE || other.remoteSdp == null
                || !Objects.equals(other.remoteSdp.ufrag, localSdp.ufrag)) return;
        if (localCandidate == null || other.localCandidate == null || !heardFrom(other) || !other.heardFrom(this)) return;
        // DTLS: each side must have been given the fingerprint the other one really has.
        boolean dtlsOk = localSdp.fingerprint.equals(other.remoteSdp.fingerprint)
                && other.localSdp.fingerprint.equals(remoteSdp.fingerprint);
        peer = other;
        other.peer = this;
        for (PeerConnection pc : new PeerConnection[] {this, other}) {
            pc.maybeStartChecks();
            pc.setIce(IceConnectionState.CONNECTED);
            pc.fire(o -> o.onIceConnectionReceivingChange(true));
            pc.setConnection(dtlsOk ? PeerConnectionState.CONNECTED : PeerConnectionState.FAILED);
        }
        linkChannels(this, other);
        linkChannels(other, this);
    }

    /** Pairs the channels created on a with channels on b, announcing new ones through b's onDataChannel. */
    private static void linkChannels(PeerConnection a, PeerConnection b) {
        if (a.connectionState != PeerConnectionState.CONNECTED || b.connectionState != PeerConnectionState.CONNECTED
                || !a.localSdp.has("application") || !a.remoteSdp.has("application")) return;
        for (DataChannel dc : a.dataChannels) {
            if (!dc.local || dc.remote != null || dc.state != DataChannel.State.CONNECTING) continue;
            dc.id = (a.offerer ? 0 : 1) + 2 * a.channelsNumbered++; // even ids for the offerer's channels
            DataChannel other = new DataChannel(b, dc.label, dc.init, dc.id, false);
            b.dataChannels.add(other);
            dc.remote = other;
            other.remote = dc;
            b.fire(o -> o.onDataChannel(other));
            if (dc.state == DataChannel.State.CONNECTING) dc.setState(DataChannel.State.OPEN);
            if (other.state == DataChannel.State.CONNECTING) other.setState(DataChannel.State.OPEN);
        }
    }

    private void doClose() {
        if (isClosed()) return;
        if (registeredUfrag != null) REGISTRY.remove(registeredUfrag, this);
        UFRAGS_IN_USE.remove(ufrag);
        PeerConnection other = peer;
        peer = null;
        for (DataChannel dc : dataChannels) dc.setState(DataChannel.State.CLOSED);
        setSignaling(SignalingState.CLOSED);
        setIce(IceConnectionState.CLOSED);
        setConnection(PeerConnectionState.CLOSED);
        if (other != null && other.peer == this) other.remoteGone();
    }

    /** The connected peer closed: its channels close and this side loses the connection. */
    private void remoteGone() {
        peer = null;
        for (DataChannel dc : dataChannels) dc.setState(DataChannel.State.CLOSED);
        fire(o -> o.onIceConnectionReceivingChange(false));
        setIce(IceConnectionState.DISCONNECTED);
        setConnection(PeerConnectionState.DISCONNECTED);
    }

    private boolean isClosed() { return signalingState == SignalingState.CLOSED; }

    private void setSignaling(SignalingState s) {
        if (signalingState == s) return;
        signalingState = s;
        fire(o -> o.onSignalingChange(s));
    }

    private void setIce(IceConnectionState s) {
        if (iceConnectionState == s) return;
        iceConnectionState = s;
        fire(o -> o.onIceConnectionChange(s));
    }

    private void setConnection(PeerConnectionState s) {
        if (connectionState == s) return;
        connectionState = s;
        fire(o -> o.onConnectionChange(s));
    }

    private void setGathering(IceGatheringState s) {
        if (iceGatheringState == s) return;
        iceGatheringState = s;
        fire(o -> o.onIceGatheringChange(s));
    }

    private void fire(Consumer<Observer> call) {
        Observer o = observer;
        if (o == null) return;
        try {
            call.accept(o);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("PeerConnection has been disposed.");
    }

    // ---- stats ----

    private RTCStatsReport buildStats() {
        long ts = System.currentTimeMillis() * 1000;
        Map<String, RTCStats> map = new LinkedHashMap<>();
        add(map, ts, "peer-connection", "P", "dataChannelsOpened", dataChannelsOpened, "dataChannelsClosed", dataChannelsClosed);
        for (DataChannel dc : dataChannels) {
            add(map, ts, "data-channel", "D" + dc.id + "_" + System.identityHashCode(dc), "label", dc.label,
                    "protocol", dc.init.protocol, "dataChannelIdentifier", dc.id, "state", dc.state.name().toLowerCase(Locale.US),
                    "messagesSent", dc.messagesSent, "bytesSent", dc.bytesSent,
                    "messagesReceived", dc.messagesReceived, "bytesReceived", dc.bytesReceived);
        }
        String selectedPairId = null;
        if (localCandidate != null) {
            String localId = "I" + port;
            add(map, ts, "local-candidate", localId, "transportId", "T01", "address", "127.0.0.1", "port", port,
                    "protocol", "udp", "candidateType", "host", "priority", HOST_PRIORITY, "foundation", "1",
                    "usernameFragment", localSdp.ufrag);
            for (int i = 0; i < remoteCandidates.size(); i++) {
                Candidate rc = remoteCandidates.get(i);
                String remoteId = "R" + i + "_" + rc.port;
                add(map, ts, "remote-candidate", remoteId, "transportId", "T01", "address", rc.address, "port", rc.port,
                        "protocol", rc.protocol, "candidateType", rc.type, "priority", rc.priority, "foundation", rc.foundation);
                boolean selected = peer != null && rc.address.equals("127.0.0.1") && rc.port == peer.port;
                String pairId = "CP" + localId + "_" + remoteId;
                if (selected) selectedPairId = pairId;
                String state = selected ? "succeeded"
                        : iceConnectionState == IceConnectionState.CHECKING ? "in-progress" : "failed";
                long g = offerer ? HOST_PRIORITY : rc.priority; // controlling side's priority
                long d = offerer ? rc.priority : HOST_PRIORITY;
                long pairPriority = (1L << 32) * Math.min(g, d) + 2 * Math.max(g, d) + (g > d ? 1 : 0);
                add(map, ts, "candidate-pair", pairId, "transportId", "T01", "localCandidateId", localId,
                        "remoteCandidateId", remoteId, "state", state, "priority", pairPriority, "nominated", selected,
                        "writable", selected, "bytesSent", selected ? bytesSent : 0L,
                        "bytesReceived", selected ? bytesReceived : 0L, "packetsSent", selected ? messagesSent : 0L,
                        "packetsReceived", selected ? messagesReceived : 0L);
            }
        }
        String dtlsState = isClosed() ? "closed" : connectionState == PeerConnectionState.CONNECTED ? "connected"
                : connectionState == PeerConnectionState.FAILED ? "failed" : "new";
        // The packet and byte counters here count only data-channel messages and their payload
        // bytes, because no media or ICE traffic exists. The real library counts every packet the
        // transport carries.
        add(map, ts, "transport", "T01", "bytesSent", bytesSent, "bytesReceived", bytesReceived, "packetsSent", messagesSent,
                "packetsReceived", messagesReceived, "dtlsState", dtlsState,
                "iceState", iceConnectionState.name().toLowerCase(Locale.US),
                "iceRole", offerer ? "controlling" : "controlled",
                "iceLocalUsernameFragment", localSdp == null ? null : localSdp.ufrag,
                "selectedCandidatePairId", selectedPairId);
        return new RTCStatsReport(ts, map);
    }

    private static void add(Map<String, RTCStats> map, long ts, String type, String id, Object... keyValues) {
        Map<String, Object> members = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) members.put((String) keyValues[i], keyValues[i + 1]);
        }
        map.put(id, new RTCStats(ts, type, id, members));
    }

    // ---- helpers ----

    private static String randomString(int length) {
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) b.append(ICE_CHARS.charAt(RANDOM.nextInt(ICE_CHARS.length())));
        return b.toString();
    }

    /** SHA-256 fingerprint of a fresh random "certificate", as AB:CD:... */
    private static String newFingerprint() {
        byte[] certificate = new byte[64];
        RANDOM.nextBytes(certificate);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate);
            StringBuilder b = new StringBuilder();
            for (byte x : digest) b.append(b.length() == 0 ? "" : ":").append(String.format("%02X", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One m= section, as parsed from or written to SDP. */
    private static final class Section {
        final String kind;
        String mid;
        String port = "9";
        String direction = "sendrecv";
        String trackId;
        final List<String> payloads = new ArrayList<>();
        final List<String> codecLines = new ArrayList<>();

        Section(String kind) { this.kind = kind; }

        String codecName(String pt) {
            for (String l : codecLines) {
                if (l.startsWith("a=rtpmap:" + pt + " ")) {
                    String encoding = l.substring(l.indexOf(' ') + 1);
                    int slash = encoding.indexOf('/');
                    return slash < 0 ? encoding : encoding.substring(0, slash);
                }
            }
            return null;
        }
    }

    /** The parts of an SDP text that this stand-in reads. */
    private static final class Sdp {
        String ufrag, pwd, fingerprint;
        final List<Section> sections = new ArrayList<>();

        boolean has(String kind) { return sections.stream().anyMatch(s -> s.kind.equals(kind)); }

        static Sdp parse(String text) {
            if (text == null || !text.startsWith("v=0")) throw new IllegalArgumentException("SDP does not start with v=0");
            Sdp sdp = new Sdp();
            Section cur = null;
            for (String raw : text.split("\r?\n")) {
                String line = raw.trim();
                String value = line.substring(line.indexOf(':') + 1).trim();
                if (line.startsWith("m=")) {
                    String[] t = line.substring(2).split(" ");
                    if (t.length < 3) throw new IllegalArgumentException("Invalid m-line: " + line);
                    cur = new Section(t[0]);
                    cur.mid = String.valueOf(sdp.sections.size());
                    for (int i = 3; i < t.length; i++) cur.payloads.add(t[i]);
                    sdp.sections.add(cur);
                } else if (line.startsWith("a=ice-ufrag:")) {
                    if (sdp.ufrag == null) sdp.ufrag = value;
                } else if (line.startsWith("a=ice-pwd:")) {
                    if (sdp.pwd == null) sdp.pwd = value;
                } else if (line.startsWith("a=fingerprint:")) {
                    if (sdp.fingerprint == null) sdp.fingerprint = value.substring(value.indexOf(' ') + 1).trim();
                } else if (cur != null && line.startsWith("a=mid:")) {
                    cur.mid = value;
                } else if (cur != null && List.of("a=sendrecv", "a=sendonly", "a=recvonly", "a=inactive").contains(line)) {
                    cur.direction = line.substring(2);
                } else if (cur != null && (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:"))) {
                    cur.codecLines.add(line);
                }
            }
            if (!sdp.sections.isEmpty() && (sdp.ufrag == null || sdp.pwd == null || sdp.fingerprint == null)) {
                throw new IllegalArgumentException("Called with SDP without ice-ufrag, ice-pwd or DTLS fingerprint.");
            }
            return sdp;
        }
    }

    /** A remote candidate as added through addIceCandidate. */
    private static final class Candidate {
        IceCandidate candidate;
        String foundation, protocol, address, type;
        long priority;
        int port;

        /** Reads "candidate:&lt;foundation&gt; &lt;component&gt; &lt;protocol&gt; &lt;priority&gt; &lt;address&gt; &lt;port&gt; typ &lt;type&gt; ...". */
        static Candidate parse(IceCandidate ice) {
            if (ice.sdp == null) return null;
            String text = ice.sdp.startsWith("a=") ? ice.sdp.substring(2) : ice.sdp;
            String[] t = text.trim().split("\\s+");
            if (t.length < 8 || !t[0].startsWith("candidate:") || !t[6].equals("typ")) return null;
            try {
                Candidate c = new Candidate();
                c.candidate = ice;
                c.foundation = t[0].substring("candidate:".length());
                c.protocol = t[2].toLowerCase(Locale.US);
                c.priority = Long.parseLong(t[3]);
                c.address = t[4];
                c.port = Integer.parseInt(t[5]);
                c.type = t[7];
                return c;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}

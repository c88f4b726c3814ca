// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// A channel is paired with its counterpart on the connected peer; messages and state changes are
// delivered on the signalling thread.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;
        public Buffer(ByteBuffer data, boolean binary) { this.data = data; this.binary = binary; }
    }

    /** Every method has an empty default so an observer can override only the ones it needs. */
    public interface Observer {
        default void onBufferedAmountChange(long previousAmount) {}
        default void onStateChange() {}
        default void onMessage(Buffer buffer) {}
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    final PeerConnection owner;
    final String label;
    final Init init;
    /** True for a channel the app created; false for one announced by the peer through onDataChannel. */
    final boolean local;
    volatile int id;
    volatile DataChannel remote;
    volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private volatile boolean disposed;
    long messagesSent, bytesSent, messagesReceived, bytesReceived;

    DataChannel(PeerConnection owner, String label, Init init, int id, boolean local) {
        this.owner = owner;
        this.label = label;
        this.init = init;
        this.id = id;
        this.local = local;
    }

    public void registerObserver(Observer observer) { checkNotDisposed(); this.observer = observer; }
    public void unregisterObserver() { checkNotDisposed(); observer = null; }
    public String label() { checkNotDisposed(); return label; }
    public int id() { checkNotDisposed(); return id; }
    public State state() { checkNotDisposed(); return state; }
    public long bufferedAmount() { checkNotDisposed(); return 0; }

    /** Copies the buffer's remaining bytes and queues them for the peer; false unless the channel is open. */
    public boolean send(Buffer buffer) {
        checkNotDisposed();
        if (state != State.OPEN) return false;
        ByteBuffer src = buffer.data.duplicate();
        byte[] bytes = new byte[src.remaining()];
        src.get(bytes);
        boolean binary = buffer.binary;
        SignalingThread.post(() -> {
            DataChannel peer = remote;
            if (state != State.OPEN || peer == null || peer.state != State.OPEN) return;
            messagesSent++;
            bytesSent += bytes.length;
            owner.bytesSent += bytes.length;
            owner.messagesSent++;
            peer.messagesReceived++;
            peer.bytesReceived += bytes.length;
            peer.owner.bytesReceived += bytes.length;
            peer.owner.messagesReceived++;
            Observer o = peer.observer;
            if (o != null) o.onMessage(new Buffer(ByteBuffer.wrap(bytes).asReadOnlyBuffer(), binary));
        });
        return true;
    }

    /** Closes this channel and its counterpart. */
    public void close() {
        checkNotDisposed();
        if (state == State.CLOSED || state == State.CLOSING) return;
        state = State.CLOSING;
        SignalingThread.post(() -> {
            DataChannel peer = remote;
            setState(State.CLOSED);
            if (peer != null) peer.setState(State.CLOSED);
        });
    }

    public void dispose() {
        if (disposed) return;
        close();
        observer = null;
        disposed = true;
        owner.dataChannels.remove(this);
    }

    /** Signalling thread only. */
    void setState(State newState) {
        if (state == newState) return;
        state = newState;
        if (newState == State.OPEN) owner.dataChannelsOpened++;
        if (newState == State.CLOSED) { owner.dataChannelsClosed++; remote = null; }
        Observer o = observer;
        if (o == null) return;
        try {
            o.onStateChange();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void checkNotDisposed() { if (disposed) throw new IllegalStateException("DataChannel has been disposed."); }
}

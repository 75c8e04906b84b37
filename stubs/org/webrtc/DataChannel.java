// Stand-in for org.webrtc.DataChannel (the native WebRTC SDK, which cannot load here): a channel of the stand-in
// PeerConnection; its messages travel on the peer's TCP socket (kind 1 frames).
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final PeerConnection peer;
    private final String label;
    private final int id;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;

    DataChannel(PeerConnection peer, String label, int id) {
        this.peer = peer;
        this.label = label;
        this.id = id;
    }

    public String label() { return label; }

    public int id() { return id; }

    public State state() { return state; }

    public boolean send(Buffer buffer) {
        return state == State.OPEN && peer.sendData(buffer);
    }

    public void registerObserver(Observer observer) { this.observer = observer; }

    public void unregisterObserver() { observer = null; }

    /**
     * Close jumps straight to CLOSED and tells the observer at once, unlike the SDK, which passes
     * through CLOSING asynchronously.
     */
    public void close() { setState(State.CLOSED); }

    public void dispose() {
        observer = null;
        state = State.CLOSED;
    }

    void setState(State newState) {
        if (state == newState || state == State.CLOSED) return;
        state = newState;
        Observer o = observer;
        if (o != null) o.onStateChange();
    }

    /**
     * A message is dropped unless the channel is OPEN and has an observer, and
     * onBufferedAmountChange is never called in this stub.
     */
    void receive(Buffer buffer) {
        Observer o = observer;
        if (state == State.OPEN && o != null) o.onMessage(buffer);
    }
}

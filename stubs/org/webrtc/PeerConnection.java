// Stand-in for org.webrtc.PeerConnection (the native WebRTC SDK, which cannot load here): the enums
// and ICE server builder the app's mappers use, and a peer that offers, takes the answer and its
// candidates, and connects a TCP socket to the remote passive candidate; data-channel messages and
// video frames travel on it as [1 kind][4 length][payload] frames.
package org.webrtc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum KeyType { RSA, ECDSA }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum TlsCertPolicy { TLS_CERT_POLICY_SECURE, TLS_CERT_POLICY_INSECURE_NO_CHECK }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;
        public final TlsCertPolicy tlsCertPolicy;
        public final String hostname;
        public final List<String> tlsAlpnProtocols;
        public final List<String> tlsEllipticCurves;

        private IceServer(Builder b) {
            urls = b.urls;
            username = b.username;
            password = b.password;
            tlsCertPolicy = b.tlsCertPolicy;
            hostname = b.hostname;
            tlsAlpnProtocols = b.tlsAlpnProtocols;
            tlsEllipticCurves = b.tlsEllipticCurves;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "] [" + tlsCertPolicy + "] [" + hostname + "] ["
                    + tlsAlpnProtocols + "] [" + tlsEllipticCurves + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";
            private TlsCertPolicy tlsCertPolicy = TlsCertPolicy.TLS_CERT_POLICY_SECURE;
            private String hostname = "";
            private List<String> tlsAlpnProtocols;
            private List<String> tlsEllipticCurves;

            Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = urls;
            }

            public Builder setUsername(String username) { this.username = username; return this; }

            public Builder setPassword(String password) { this.password = password; return this; }

            public Builder setTlsCertPolicy(TlsCertPolicy tlsCertPolicy) { this.tlsCertPolicy = tlsCertPolicy; return this; }

            public Builder setHostname(String hostname) { this.hostname = hostname; return this; }

            public Builder setTlsAlpnProtocols(List<String> tlsAlpnProtocols) { this.tlsAlpnProtocols = tlsAlpnProtocols; return this; }

            public Builder setTlsEllipticCurves(List<String> tlsEllipticCurves) { this.tlsEllipticCurves = tlsEllipticCurves; return this; }

            public IceServer createIceServer() { return new IceServer(this); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static final String LOCAL_CANDIDATE = "candidate:1 1 tcp 1518280447 127.0.0.1 9 typ host tcptype active";

    private final Observer observer;
    private final List<DataChannel> dataChannels = new CopyOnWriteArrayList<>();
    private final List<IceCandidate> remoteCandidates = new CopyOnWriteArrayList<>();
    private final List<VideoTrack> remoteVideoTracks = new CopyOnWriteArrayList<>();
    private final List<MediaStreamTrack> remoteTracks = new CopyOnWriteArrayList<>();
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile SessionDescription remoteDescription;
    private volatile boolean closed;
    private Thread reader;
    private Socket socket;
    private DataOutputStream out;
    private int nextChannelId;

    PeerConnection(RTCConfiguration rtcConfig, Observer observer) { this.observer = observer; }

    /**
     * Constraints are ignored and the offer is always the same video-receive, audio and data
     * layout, whatever tracks or channels were added, unlike the SDK, which builds it from them.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            sdpObserver.onCreateFailure("PeerConnection is closed");
            return;
        }
        String ufrag = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8);
        String transport = "c=IN IP4 0.0.0.0\r\na=ice-ufrag:" + ufrag + "\r\na=ice-pwd:" + UUID.randomUUID() + "\r\n";
        String sdp = "v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE 0 1 2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96 98\r\n" + transport + "a=mid:0\r\na=recvonly\r\n"
                + "a=rtpmap:96 H264/90000\r\na=rtpmap:98 H265/90000\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" + transport + "a=mid:1\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n" + transport + "a=mid:2\r\na=sctp-port:5000\r\n";
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("PeerConnection is closed");
            return;
        }
        setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        // Gathering runs synchronously on the caller's thread and yields one fixed loopback host
        // candidate, unlike the SDK's asynchronous gathering.
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(new IceCandidate("0", 0, LOCAL_CANDIDATE));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed || (sdp.type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_LOCAL_OFFER)) {
            sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
            return;
        }
        remoteDescription = sdp;
        // Only a=candidate lines are read from the remote SDP; nothing else is parsed or checked,
        // unlike the SDK, which rejects a description it cannot parse.
        for (String line : sdp.description.split("\r?\n")) {
            if (line.startsWith("a=candidate:")) remoteCandidates.add(new IceCandidate("0", 0, line.substring(2)));
        }
        setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        maybeConnect();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null) return false;
        remoteCandidates.add(candidate);
        maybeConnect();
        return true;
    }

    /**
     * Of the Init only id is used; the channel opens when the socket connects rather than after an
     * SCTP handshake, and no onRenegotiationNeeded fires.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel;
        synchronized (this) {
            channel = new DataChannel(this, label, init.id >= 0 ? init.id : nextChannelId++);
        }
        dataChannels.add(channel);
        if (connectionState == PeerConnectionState.CONNECTED) channel.setState(DataChannel.State.OPEN);
        return channel;
    }

    /**
     * The track is never sent and no renegotiation is signalled, unlike the SDK.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) { return new RtpSender(track); }

    public SignalingState signalingState() { return signalingState; }

    public PeerConnectionState connectionState() { return connectionState; }

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
            closeSocket();
        }
        for (DataChannel channel : dataChannels) channel.setState(DataChannel.State.CLOSED);
        for (MediaStreamTrack track : remoteTracks) track.dispose();
        setSignalingState(SignalingState.CLOSED);
        setIceConnectionState(IceConnectionState.CLOSED);
        setConnectionState(PeerConnectionState.CLOSED);
    }

    public void dispose() { close(); }

    // With an answer and a remote passive TCP candidate: connect once, on the reader thread.
    private void maybeConnect() {
        Thread thread = null;
        synchronized (this) {
            SessionDescription answer = remoteDescription;
            if (closed || reader != null || answer == null || answer.type != SessionDescription.Type.ANSWER) return;
            for (IceCandidate candidate : remoteCandidates) {
                String[] f = candidate.sdp.trim().split("\\s+");
                // Only the first passive TCP candidate is tried, and only once, unlike ICE, which
                // checks candidate pairs.
                if (f.length < 6 || !f[2].equalsIgnoreCase("tcp") || !candidate.sdp.contains("tcptype passive")) continue;
                String host = f[4];
                int port = Integer.parseInt(f[5]);
                thread = reader = new Thread(() -> run(host, port, answer), "webrtc-standin-reader");
                thread.setDaemon(true);
                break;
            }
        }
        if (thread == null) return;
        setConnectionState(PeerConnectionState.CONNECTING);
        setIceConnectionState(IceConnectionState.CHECKING);
        thread.start();
    }

    private void run(String host, int port, SessionDescription answer) {
        DataInputStream in;
        try {
            Socket s = new Socket();
            synchronized (this) {
                if (closed) return;
                socket = s;
            }
            s.connect(new InetSocketAddress(host, port), 10_000);
            s.setTcpNoDelay(true);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            }
        } catch (IOException e) {
            lost(PeerConnectionState.FAILED, IceConnectionState.FAILED);
            return;
        }
        if (closed) return;
        setIceConnectionState(IceConnectionState.CONNECTED);
        setConnectionState(PeerConnectionState.CONNECTED);
        // Remote tracks appear only once the socket connects, unlike the SDK, which reports
        // onTrack when the remote description is applied.
        addRemoteTracks(answer);
        for (DataChannel channel : dataChannels) channel.setState(DataChannel.State.OPEN);
        try {
            while (true) {
                int kind = in.read();
                if (kind < 0) break;
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                if (kind == 1 && payload.length > 0) {
                    DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(payload, 1, payload.length - 1).slice(), payload[0] != 0);
                    for (DataChannel channel : dataChannels) channel.receive(buffer);
                } else if (kind == 2 && payload.length >= 16) {
                    ByteBuffer b = ByteBuffer.wrap(payload);
                    int width = b.getInt();
                    int height = b.getInt();
                    long timestampMs = b.getLong();
                    // A kind 2 payload is [4 width][4 height][8 ms timestamp][encoded bytes]; a 40
                    // ms timestamp becomes 40000000 ns, and the frame stays encoded, where the SDK
                    // hands sinks decoded frames.
                    VideoFrame frame = new VideoFrame(new EncodedBuffer(width, height, b.slice()), 0, timestampMs * 1_000_000L);
                    for (VideoTrack track : remoteVideoTracks) track.deliver(frame);
                }
            }
            lost(PeerConnectionState.DISCONNECTED, IceConnectionState.DISCONNECTED);
        } catch (IOException e) {
            lost(PeerConnectionState.FAILED, IceConnectionState.FAILED);
        }
    }

    // One remote track per m=video / m=audio of the answer, told through onTrack and onAddTrack.
    private void addRemoteTracks(SessionDescription answer) {
        MediaStream stream = new MediaStream("remote");
        List<RtpTransceiver> transceivers = new ArrayList<>();
        int mid = 0;
        for (String line : answer.description.split("\r?\n")) {
            if (!line.startsWith("m=")) continue;
            // For m=video then m=audio the ids are video0 and audio1; m=application still advances
            // mid though no track is made for it.
            String id = line.substring(2, line.indexOf(' ') < 0 ? line.length() : line.indexOf(' ')) + mid++;
            MediaStreamTrack track;
            if (line.startsWith("m=video")) {
                VideoTrack video = new VideoTrack(id);
                stream.addTrack(video);
                remoteVideoTracks.add(video);
                track = video;
            } else if (line.startsWith("m=audio")) {
                AudioTrack audio = new AudioTrack(id);
                stream.addTrack(audio);
                track = audio;
            } else {
                continue;
            }
            remoteTracks.add(track);
            transceivers.add(new RtpTransceiver(track instanceof VideoTrack ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                    : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, new RtpReceiver(id, track)));
        }
        for (RtpTransceiver transceiver : transceivers) {
            observer.onTrack(transceiver);
            observer.onAddTrack(transceiver.getReceiver(), new MediaStream[] {stream});
        }
    }

    /**
     * A dropped or failed socket closes every data channel and is never retried, unlike the SDK,
     * where DISCONNECTED is transient.
     */
    private void lost(PeerConnectionState state, IceConnectionState iceState) {
        synchronized (this) {
            if (closed) return;
            closeSocket();
        }
        for (DataChannel channel : dataChannels) channel.setState(DataChannel.State.CLOSED);
        setIceConnectionState(iceState);
        setConnectionState(state);
    }

    private void closeSocket() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        out = null;
    }

    // Data-channel message to the camera: a kind 1 frame, [binary 0/1][bytes].
    synchronized boolean sendData(DataChannel.Buffer buffer) {
        // The write blocks on the caller's thread, unlike the SDK's buffered asynchronous send.
        if (out == null) return false;
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        try {
            out.writeByte(1);
            out.writeInt(bytes.length + 1);
            out.writeByte(buffer.binary ? 1 : 0);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState == state) return;
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void setIceConnectionState(IceConnectionState state) {
        if (iceConnectionState == state) return;
        iceConnectionState = state;
        observer.onIceConnectionChange(state);
    }

    private void setConnectionState(PeerConnectionState state) {
        if (connectionState == state) return;
        connectionState = state;
        observer.onConnectionChange(state);
    }
}

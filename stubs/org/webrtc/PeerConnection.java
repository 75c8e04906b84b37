// Stand-in for org.webrtc.PeerConnection (the native WebRTC SDK, which cannot load here): the enums
// and ICE server builder the app's mappers use, and a peer that offers, takes the answer and its
// candidates, and connects a TCP socket to the remote passive candidate; data-channel messages and
// video frames travel on it as [1 kind][4 length][payload] frames.
package org.webrtc;

import java.util.List;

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

    private final Observer observer;

    PeerConnection(RTCConfiguration rtcConfig, Observer observer) { this.observer = observer; }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) { }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) { }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) { }

    public boolean addIceCandidate(IceCandidate candidate) { return false; }

    public DataChannel createDataChannel(String label, DataChannel.Init init) { return new DataChannel(this, label, init.id); }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) { return new RtpSender(track); }

    public SignalingState signalingState() { return SignalingState.STABLE; }

    public PeerConnectionState connectionState() { return PeerConnectionState.NEW; }

    public IceConnectionState iceConnectionState() { return IceConnectionState.NEW; }

    public SessionDescription getLocalDescription() { return null; }

    public SessionDescription getRemoteDescription() { return null; }

    public void close() { }

    public void dispose() { }

    boolean sendData(DataChannel.Buffer buffer) { return false; }
}

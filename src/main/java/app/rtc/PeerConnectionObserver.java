/*
 * Callbacks for peer connection events, each first receiving the HevcFrameProcessor that raised
 * it. States arrive as the app's own enums rather than org.webrtc types.
 */
package app.rtc;

import java.util.List;

public interface PeerConnectionObserver {
    void onAddStream(HevcFrameProcessor peerConnection, MediaStream stream);

    void onConnectionChange(HevcFrameProcessor peerConnection, PeerConnectionState state);

    void onDataChannel(HevcFrameProcessor peerConnection, DeviceCloudServiceQuery dataChannel);

    void onIceCandidate(HevcFrameProcessor peerConnection, MediaSession candidate);

    void onIceConnectionChange(HevcFrameProcessor peerConnection, IceConnectionState state);

    void onIceGatheringChange(HevcFrameProcessor peerConnection, IceGatheringState state);

    /**
     * Unlike onAddStream, which gets a MediaStream, removal is reported with an RtpReceiver.
     */
    void onRemoveStream(HevcFrameProcessor peerConnection, RtpReceiver receiver);

    void onRenegotiationNeeded(HevcFrameProcessor peerConnection);

    void onSignalingChange(HevcFrameProcessor peerConnection, SignalingState state);

    void onStandardizedIceConnectionChange(HevcFrameProcessor peerConnection, IceConnectionState state);

    /**
     * tracks is a raw List, so its element type is not fixed by this signature.
     */
    void onTracksAdded(HevcFrameProcessor peerConnection, List tracks);
}

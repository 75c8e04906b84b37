// Stand-in for org.webrtc.SdpObserver (the native WebRTC SDK, which cannot load here): the callbacks of the
// stand-in PeerConnection's offer and description calls.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}

// Stand-in for org.webrtc.PeerConnectionFactory (the native WebRTC SDK, which cannot load here): makes the stand-in
// peer connections and audio sources/tracks.
package org.webrtc;

public class PeerConnectionFactory {
    public static class Builder {
        Builder() {
        }

        public PeerConnectionFactory createPeerConnectionFactory() { return new PeerConnectionFactory(); }
    }

    PeerConnectionFactory() {
    }

    public static Builder builder() { return new Builder(); }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(rtcConfig, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) { return new AudioSource(); }

    public AudioTrack createAudioTrack(String id, AudioSource source) { return new AudioTrack(id); }


    public void dispose() {
    }
}

// Stand-in for org.webrtc.RtpSender (the native WebRTC SDK, which cannot load here): the sender of a local track
// added to the peer connection.
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;

    RtpSender(MediaStreamTrack track) { this.track = track; }

    public MediaStreamTrack track() { return track; }
}

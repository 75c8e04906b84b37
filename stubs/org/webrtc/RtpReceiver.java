// Stand-in for org.webrtc.RtpReceiver (the native WebRTC SDK, which cannot load here): the receiver of a remote
// track of the stand-in peer connection (app.rtc.MediaSession holds it).
package org.webrtc;

public class RtpReceiver {
    private final String id;
    private final MediaStreamTrack track;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    public MediaStreamTrack track() { return track; }

    public String id() { return id; }
}

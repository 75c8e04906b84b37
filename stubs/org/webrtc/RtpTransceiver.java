// Stand-in for org.webrtc.RtpTransceiver (the native WebRTC SDK, which cannot load here): the transceiver of one
// m-line of the answer (app.rtc.MediaSession holds it).
package org.webrtc;

public class RtpTransceiver {
    private final MediaStreamTrack.MediaType mediaType;
    private final RtpReceiver receiver;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpReceiver receiver) {
        this.mediaType = mediaType;
        this.receiver = receiver;
    }

    public RtpReceiver getReceiver() { return receiver; }

    public MediaStreamTrack.MediaType getMediaType() { return mediaType; }
}

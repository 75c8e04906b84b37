/*
 * Wraps a WebRTC media stream track by handing it to the base class, adding the ApiContract type.
 */
package unnamed;

import org.webrtc.MediaStreamTrack;

public final class MediaTrackWrapper extends e78 implements ApiContract {
    public MediaTrackWrapper(MediaStreamTrack mediaStreamTrack) {
        super(mediaStreamTrack);
    }
}

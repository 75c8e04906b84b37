// Stand-in for org.webrtc.MediaSource (the native WebRTC SDK, which cannot load here): a local media source.
package org.webrtc;

public class MediaSource {
    public void dispose() {
    }
}

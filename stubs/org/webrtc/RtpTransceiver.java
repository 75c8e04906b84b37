// Stand-in for org.webrtc.RtpTransceiver (the native WebRTC SDK, which cannot load here): the
// transceiver type app.rtc.MediaSession holds; no member is called.
package org.webrtc;

public class RtpTransceiver {
}

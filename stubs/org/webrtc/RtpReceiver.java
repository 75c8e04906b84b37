// Stand-in for org.webrtc.RtpReceiver (the native WebRTC SDK, which cannot load here): the receiver
// type app.rtc.MediaSession holds; no member is called.
package org.webrtc;

public class RtpReceiver {
}

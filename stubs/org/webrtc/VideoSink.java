// Stand-in for org.webrtc.VideoSink (the native WebRTC SDK, which cannot load here): the sink type
// app.rtc.VideoTrack2 adds and removes; no frames are delivered (no media here).
package org.webrtc;

public interface VideoSink {
}

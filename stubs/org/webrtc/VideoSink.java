// Stand-in for org.webrtc.VideoSink (the native WebRTC SDK, which cannot load here): the sink a VideoTrack hands
// its frames to (app.rtc.VideoTrack2 adds and removes it).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}

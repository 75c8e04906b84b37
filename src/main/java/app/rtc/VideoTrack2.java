/*
 * A MediaTrack that can attach and detach org.webrtc VideoSink frame consumers.
 */
package app.rtc;

import org.webrtc.VideoSink;

public interface VideoTrack2 extends MediaTrack {
    void addSink(VideoSink videoSink);

    void removeSink(VideoSink videoSink);
}

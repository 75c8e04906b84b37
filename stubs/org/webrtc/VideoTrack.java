// Stand-in for org.webrtc.VideoTrack (the native WebRTC SDK, which cannot load here): a remote video track that
// hands the frames of the stand-in transport to its sinks while enabled.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();

    VideoTrack(String id) { super(id, VIDEO_TRACK_KIND); }

    public void addSink(VideoSink sink) { sinks.addIfAbsent(sink); }

    public void removeSink(VideoSink sink) { sinks.remove(sink); }

    void deliver(VideoFrame frame) {
        if (!enabled() || state() == State.ENDED) return;
        for (VideoSink sink : sinks) sink.onFrame(frame);
    }

    @Override
    public void dispose() {
        sinks.clear();
        super.dispose();
    }
}

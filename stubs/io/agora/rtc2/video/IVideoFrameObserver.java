// Stand-in for io.agora.rtc2.video.IVideoFrameObserver (Agora RTC SDK, AAR-only): the observer the
// engine hands each remote frame to.
package io.agora.rtc2.video;

import io.agora.base.VideoFrame;

public interface IVideoFrameObserver {
    boolean onCaptureVideoFrame(int sourceType, VideoFrame videoFrame);

    boolean onPreEncodeVideoFrame(int sourceType, VideoFrame videoFrame);

    boolean onMediaPlayerVideoFrame(VideoFrame videoFrame, int mediaPlayerId);

    boolean onRenderVideoFrame(String channelId, int uid, VideoFrame videoFrame);

    int getVideoFrameProcessMode();

    int getVideoFormatPreference();

    boolean getRotationApplied();

    boolean getMirrorApplied();

    int getObservedFramePosition();
}

/*
 * Hands rendered remote video frames to VideoRendererManager through one observer, which is bound
 * with its config in frameProcessor and exposed by processorFor. The observer reads mirror,
 * rotation and position back from that same binding; those getters run only when called, after
 * both top-level values exist. For each frame, onRenderVideoFrame fetches the channel's battery
 * and OSD flags, takes a limiter timestamp for named channels, wraps the frame with size and time
 * info, and pushes it.
 */
package agora.rtc

import io.agora.base.VideoFrame
import io.agora.rtc2.video.IVideoFrameObserver
import logging.Logger

/**
 * Every frame callback in this observer returns false.
 */
private val videoFrameObserver = object : IVideoFrameObserver {

    override fun getMirrorApplied(): Boolean {
        return frameProcessor.config.isMirrorApplied
    }

    override fun getObservedFramePosition(): Int {
        return frameProcessor.config.observedFramePosition.code
    }

    override fun getRotationApplied(): Boolean {
        return frameProcessor.config.isRotationApplied
    }

    // Returns a fixed format value that matches the last argument of the RendererConfig below.
    override fun getVideoFormatPreference(): Int {
        return 4
    }

    override fun getVideoFrameProcessMode(): Int {
        return 0
    }

    // Capture, media player and pre-encode frames are ignored and never forwarded.
    override fun onCaptureVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        return false
    }

    override fun onMediaPlayerVideoFrame(videoFrame: VideoFrame?, mediaPlayerId: Int): Boolean {
        return false
    }

    override fun onPreEncodeVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        return false
    }

    // A null frame is logged and dropped, so nothing is pushed for that call.
    override fun onRenderVideoFrame(
        channel: String?,
        uid: Int,
        videoFrame: VideoFrame?
    ): Boolean {
        if (videoFrame == null) {
            Logger.verbose("Video frame is null, channel:$channel, uid:$uid!", tag = "AgoraRtcVideoRenderer")
            return false
        }
        // Both flags may be null; wrapVideoFrame treats a null OSD flag as false.
        val isBatteryMode = VideoRendererManager.getBatteryDevice(channel)
        val supportOSD = VideoRendererManager.getSupportOSD(channel)
        // Frames of a named channel get their timestamp from the channel's limiter
        val tsNs = if (channel == null || channel.isEmpty()) videoFrame.timestampNs
        else ChannelLimiterRegistry.instance.acquire(channel, videoFrame.timestampNs)
        // The frame is pushed whether or not the limiter changed its timestamp.
        VideoRendererManager.pushFrame(
            channel,
            uid,
            videoFrame.wrapVideoFrame(tsNs, isBatteryMode, supportOSD)
        )
        return false
    }
}

/**
 * Starts with no observed position and with mirroring and rotation off.
 */
private val frameProcessor: RendererBinding = RendererBinding(
    config = RendererConfig(VideoModulePosition.VIDEO_MODULE_POSITION_NONE, false, false, 4),
    callback = videoFrameObserver
)

/**
 * Gives callers the same shared binding on every call.
 */
fun VideoRendererManager.processorFor(): RendererBinding {
    return frameProcessor
}

/**
 * Wraps the frame itself together with its rotated size and a render time in milliseconds.
 */
fun VideoFrame.wrapVideoFrame(
    timestampNsAfterDecimate: Long,
    isBatteryMode: Boolean?,
    supportOSD: Boolean?
): FrameWithInfo {
    // The nanosecond timestamp is divided down by integer division, so 1_500_999_999 ns gives 1500
    // ms.
    val info = VideoFrameInfo(
        width = rotatedWidth,
        height = rotatedHeight,
        renderTimeMs = timestampNsAfterDecimate / 1_000_000L,
        hasOSD = supportOSD ?: false
    )
    return FrameWithInfo(
        value = this,
        info = info
    )
}

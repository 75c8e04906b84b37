/*
 * Registers the renderer from processorFor on an engine or clears it, and routes frames and device
 * flags to channels looked up by name.
 */
package agora.rtc

import logging.Logger

/**
 * VideoRendererManager
 */
object VideoRendererManager {
    const val TAG = "AgoraRtcVideoRenderer"
    fun attachTo(engine: RtcEngine2) {
        engine.registerVideoRenderer(processorFor()) }

    fun detach(engine: RtcEngine2) {
        engine.registerVideoRenderer(null) }

    /**
     * Returns false and logs for a null or empty name or an unknown channel; otherwise returns the
     * result of deliverFrame.
     */
    fun pushFrame(channel: String?, remoteUid: Int?, frame: FrameWithInfo): Boolean {
        if (channel.isNullOrEmpty()) {
            Logger.error("Channel name is null or empty!", tag = TAG)
            return false }

        val ch = AgoraRtcChMgr.getChannel(channel)
        if (ch == null) {
            Logger.info("RtcChannel not found: $channel!", tag = TAG)
            return false }

        return ch.deliverFrame(frame)
    }

    /**
     * A null or empty name or an unknown channel yields null rather than false.
     */
    fun getSupportOSD(channel: String?): Boolean? {
        if (channel.isNullOrEmpty()) {
            return null }

        return AgoraRtcChMgr.getChannel(channel)?.info?.supportOSD
    }

    fun getBatteryDevice(channel: String?): Boolean? {
        if (channel.isNullOrEmpty()) {
            return null }

        return AgoraRtcChMgr.getChannel(channel)?.info?.isBatteryDevice()
    }
}

/*
 * Builds a relay-mode DevicePlayer for each sensor. For sensor 1 only, it may delay pulling video
 * when the device reports older firmware. Everything else comes from SensorSource2.
 */
package app.sensor

import app.device7.DeviceOtaDetailInfo
import app.live2.Renderer
import app.player.MediaPlayerPreferences
import app.player3.DevicePlayer
import logging.Logger
import player.PlaybackListener

/**
 * 基于NVRelay的双流源
 */
internal class DualRelaySource(
    params: PlayerParams,
    preferences: MediaPlayerPreferences,
    delegate: PlaybackListener,
) : SensorSource2(
    sourceType = "DualNvRelay",
    params = params,
    preferences = preferences,
    delegate = delegate,
) {

    /**
     * Each sensor gets its own player on the renderer it is given. Codec callbacks are adapted
     * only when params.callbacks is non-null.
     */
    override fun createSource(
        renderer: Renderer,
        sensorId: Int
    ) = DevicePlayer(
        deviceNode = params.deviceNode,
        renderer = renderer,
        channelId = sensorId,
        config = preferences,
        codecInfoListener = params.callbacks?.let { CodecCallbackAdapter(sensorId, it) },
        statsListener = createChannel("NVRelay", sensorId),
        relay = true,
    )

    override fun getDelayMillis(sensorId: Int): Long {
        return when (sensorId) {
            1 -> {
                val willVersionNumber = (params.deviceNode.otaDetail.value as DeviceOtaDetailInfo?)?.currentVersion?.code
                // A missing OTA detail or version code keeps the inherited delay. For example,
                // code 1900 waits 1000 ms, while 1927 or higher uses the superclass value.
                if (willVersionNumber != null && willVersionNumber < 1927) {
                    Logger.warning("[${params.deviceNode.serialNumber}_$sensorId] firmware: $willVersionNumber < 1927, " +
                            "delay 1s before pulling video stream.")
                    1000L
                } else {
                    super.getDelayMillis(sensorId)
                }
            }
            else -> super.getDelayMillis(sensorId)
        }
    }
}

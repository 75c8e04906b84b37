/*
 * Declares the listener that drives a dual-sensor source: the SourceListener callbacks plus
 * configure. Its Factory always returns a MultiPlayer for the given source and delegate.
 */
package app.sensor

import app.player.Resolution
import app.player2.SourceListener
import player.PlaybackListener

interface MultiPlayerController : SourceListener {

    /**
     * 配置播放参数，并重置所选传感器的重连计数
     */
    fun configure(
        sensorIds: Set<Int>,
        resolution: Resolution,
        flipVertical: Boolean,
        flipHorizontal: Boolean
    )

    companion object Factory {

        fun create(
            multiPlayerSource: SensorSource2,
            delegate: PlaybackListener
        ): MultiPlayerController {
            return MultiPlayer(multiPlayerSource, delegate)
        }
    }
}

/*
 * Builds one AgoraRtcMediaPlayerSource per sensor from the device node in params, the shared
 * preferences, the given renderer and a channel created for that sensor.
 */
package app.sensor

import app.player.MediaPlayerPreferences
import app.player3.AgoraRtcMediaPlayerSource
import app.live2.Renderer
import player.PlaybackListener

/**
 * Sensor source whose media sources are Agora RTC media players.
 */
class DualAgoraSource(
  params: PlayerParams,
  preferences: MediaPlayerPreferences,
  delegate: PlaybackListener
) : SensorSource2("DualAgora", params, preferences, delegate) {

  override fun createSource(renderer: Renderer, sensorId: Int): AgoraRtcMediaPlayerSource {
    return AgoraRtcMediaPlayerSource(
      models = params.deviceNode, renderer = renderer, sensorId = sensorId,
      preferences = preferences, channel = this.createChannel("AgoraRtc", sensorId)
    )
  }

  /**
   * A value of -1 is not positive, so connectSensors skips the delay and connects each sensor at
   * once.
   */
  override fun getDelayMillis(sensorId: Int): Long {
    return -1L
  }
}

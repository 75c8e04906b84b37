package app.sensor

import app.player.Resolution
import playback.PlayCommand

class StreamConfig(
  var resolution: Resolution = Resolution.Auto,
  var stabilized: Boolean = false,
  var autoExposure: Boolean = false
) {
  /**
   * Only sensor 0 keeps stabilized and autoExposure. Every other id shares the resolution but has
   * both turned off.
   */
  fun buildConfig(sensorId: Int): PlayCommand {
    return if (sensorId == 0) {
      PlayCommand(
        resolution = resolution,
        stabilized = stabilized,
        autoExposure = autoExposure
      )
    } else {
      PlayCommand(
        resolution = resolution,
        stabilized = false,
        autoExposure = false
      )
    }
  }
}

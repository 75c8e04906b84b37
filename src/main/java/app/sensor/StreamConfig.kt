/*
 * Turns the mutable stream settings into a PlayCommand for a given sensor.
 */
package app.sensor

import app.player.Resolution
import app.command.PlayCommand

class StreamConfig(
  var resolution: Resolution = Resolution.Auto,
  var stabilized: Boolean = false,
  var autoExposure: Boolean = false
) {
  fun buildConfig(sensorId: Int): PlayCommand {
    // Only sensor 0 gets stabilized and autoExposure, passed as enableMic and enableSpeaker. Any
    // other id, such as 1, gets both flags false.
    return if (sensorId == 0) {
      PlayCommand(
        resolution = resolution,
        enableMic = stabilized,
        enableSpeaker = autoExposure
      )
    } else {
      PlayCommand(
        resolution = resolution,
        enableMic = false,
        enableSpeaker = false
      )
    }
  }
}

/*
 * Forwards codec info and H26x timing statistics from a CodecInfoListener to a CodecCallback,
 * tagging each report with the sensorId fixed at construction.
 */
package app.sensor

import app.player.CodecInfoListener
import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics

class CodecCallbackAdapter(
  val sensorId: Int, val callback: CodecCallback
) : CodecInfoListener {
  override fun onCodecInfo(codecInfo: CodecInfo) {
    callback.reportCodecInfo(sensorId, codecInfo)
  }

  override fun onCodecStatics(statics: H26xCodecTimeStatics) {
    callback.reportVideoCodecStatics(sensorId, statics)
  }
}

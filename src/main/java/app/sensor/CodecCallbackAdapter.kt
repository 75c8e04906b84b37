package app.sensor

import app.player.CodecInfoListener
import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics

/**
 * Binds a fixed sensor id so one shared CodecCallback can tell which sensor each event came from.
 */
class CodecCallbackAdapter(
  val sensorId: Int, val callback: CodecCallback
) : CodecInfoListener {
  override fun onCodecInfo(codecInfo: CodecInfo) {
    callback.onCodecInfo(sensorId, codecInfo)
  }

  override fun onStatics(statics: H26xCodecTimeStatics) {
    callback.onStatics(sensorId, statics)
  }
}

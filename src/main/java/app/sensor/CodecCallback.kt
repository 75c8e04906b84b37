package app.sensor

import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics

/** The decoders' reports of a multi-sensor player, by sensor id (see [CodecCallbackAdapter]). */
interface CodecCallback {
    fun reportCodecInfo(sensorId: Int, codecInfo: CodecInfo)

    fun reportVideoCodecStatics(sensorId: Int, statics: H26xCodecTimeStatics)
}

package app.player

import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics

/** Hears which video codec a stream opened and its per-second timing statistics. */
interface CodecInfoListener {
    fun onCodecInfo(codecInfo: CodecInfo)

    fun onCodecStatics(statics: H26xCodecTimeStatics)
}

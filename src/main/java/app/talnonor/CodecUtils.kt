/*
 * Helpers that map a codec to an integer code and pass the first SPS parsed from a NAL unit list
 * to a callback.
 */
package app.talnonor

import app.media.frame.CodecType
import bitstream.NalUnit
import bitstream.SpsInfo

internal fun codecTypeOf(codec: CodecType): Int = when(codec) {
    CodecType.H264 -> 0
    CodecType.H265 -> 1
    else -> -1
}

internal fun Iterable<NalUnit>.applyFirstValid(block: (SpsInfo) -> Unit) {
    val sps = this.firstOrNull { it.isSps }
    val spsInfo = sps?.let { SpsInfo.parse(it) }
    if (spsInfo != null) {
        block.invoke(spsInfo)
    }
}

package app.media.frame

import bitstream.NalUnit
import bitstream.SpsInfo

/**
 * Retrieves the NAL units (tracks) from a [VideoFrame2] object.
 * Currently supports only [H264Frame] and [H265Frame].
 *
 * @return A list of [NalUnit] objects representing the NAL units in the frame, or null for other frame types.
 */

fun VideoFrame2.getTracks(): List<NalUnit>? {
    // Only H264Frame and H265Frame carry NAL units. Every other frame type gives null.
    return when (this) {
        is H264Frame -> this.nalUnits
        is H265Frame -> this.nalUnits
        else -> null
    }
}

/**
 * Retrieves the primary track information from the [VideoFrame2] object.
 * Extracts the SPS (Sequence Parameter Set), which contains essential information about the track.
 *
 * @return [SpsInfo] object containing SPS data, or null if no SPS is found.
 */

fun VideoFrame2.getPrimaryTrack(): SpsInfo? {
    // Only the first SPS NAL unit is parsed.
    return getTracks()?.firstOrNull { it.isSps }?.let { SpsInfo.parse(it) }
}

/**
 * Retrieves the frame rate from the SPS of the [VideoFrame2] object.
 *
 * @return The frame rate as an integer, or null if it is not found or above 200.
 */

fun VideoFrame2?.getSampleRateIndex(): Int? {
    // Returns the SPS frame rate as an Int. A null receiver, other frame types, or a missing SPS
    // all give null.
    var n: Number? = null;
    when (this) {
        is H264Frame -> {
            n = if (this.hasSps()) {
                val sps = this.nalUnits.firstOrNull { it.isSps }
                    ?.let { SpsInfo.parse(it) }
                sps?.frameRate?.ratio
            } else null
        }

        is H265Frame -> {
            n = if (this.hasSps()) {
                val sps = this.nalUnits.firstOrNull { it.isSps }
                    ?.let { SpsInfo.parse(it) }
                sps?.frameRate?.ratio
            } else null
        }
    }
    return n?.let {
        val sampleRate = n.toInt()
        // Rates above 200 are rejected as null. Exactly 200 is kept. toInt truncates, so 29.97
        // becomes 29.
        if (sampleRate > 200)
            null
        else
            sampleRate
    }
}

/**
 * Whether any NAL unit of the frame is an SPS.
 */
fun VideoFrame2.hasSps(): Boolean = getTracks()?.any { it.isSps } == true

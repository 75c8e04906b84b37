/*
 * Coded AAC audio frame carrying a timestamp and its list of ADTS frames.
 */
package app.media.frame

import audio.adts.AdtsFrame

class AacFrame(
    pts: Long,
    val adtsFrames: List<AdtsFrame>,
) : CodedFrame(pts, AudioFormat.AAC)

/*
 * Turns reader-level audio and video frames into the app's media frame types. Audio is dispatched
 * on its codec: PCMU and PCM_S16LE bytes are wrapped as they are, while AAC bytes are first split
 * into ADTS frames. Video bytes are split into NAL units before wrapping. Parse failures raise
 * IllegalStateException, and unsupported codecs raise IllegalArgumentException.
 */
package nvt4.reader

import audio.adts.AdtsFrame
import bitstream.NalUnit
import app.media.frame.AacFrame
import app.media.frame.AudioFormat
import app.media.frame.CodecType
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame

fun AudioFrame.toCodecAudio(): Frame {
    return when (this.codec) {
        AudioFormat.PCMU -> PcmuFrame(this.timestamp, this.audioRawData, this.sampleRate, this.channels, 16)
        AudioFormat.AAC -> {
            val adtsFrames: List<AdtsFrame> =
                AdtsFrame.parseFrames(this.audioRawData)
                    ?: throw IllegalStateException("Cannot parse ADTS.")
            AacFrame(this.timestamp, adtsFrames)
        }

        AudioFormat.PCM_S16LE -> Pcm16Frame(this.timestamp, this.audioRawData, this.sampleRate, this.channels, 16)
        else -> {
            throw IllegalArgumentException("Unknown codec type.")
        }
    }
}

fun VideoFrame2.toCodecVideo(): Frame {
    return when (this.codec) {
        CodecType.UNKNOWN, CodecType.H264, CodecType.H265 -> {
            val nalUnits: List<NalUnit> =
                NalUnit.splitNalUnits(this.videoRawData)
                    ?: throw IllegalStateException("Cannot parse NalUnit.")
            if (nalUnits.isNotEmpty()) {
                // The frame type comes from the units, not the declared codec, so a stream
                // declared h264 that holds one HEVC unit yields an H265Frame.
                if (nalUnits.any { it.isHevc }) {
                    H265Frame(this.timestamp, nalUnits, this.dts, isOSD = this.containsOsd)
                } else {
                    H264Frame(this.timestamp, nalUnits, this.dts, isOSD = this.containsOsd)
                }
            } else {
                // An empty unit list falls back to H264Frame.
                H264Frame(this.timestamp, nalUnits, this.dts, isOSD = this.containsOsd)
            }
        }

        else -> {
            throw IllegalArgumentException("Unknown codec type.")
        }
    }
}

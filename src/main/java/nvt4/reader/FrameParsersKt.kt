/*
 * Decodes a raw record into an AudioFrame or VideoFrame2. It looks up the header group whose type
 * matches and whose StreamId equals the record's stream id. Timestamps become absolute by adding
 * the NVT4 group's Pts, or 0 if it is absent, to the record's relative timestamp. A missing group
 * throws IllegalArgumentException.
 */
package nvt4.reader

import fileio.VarIntDecoder
import app.media.frame.AudioFormat
import app.media.frame.CodecType

fun Nvt4Frame.toAudioFrame(fileDescription: FileDescription): AudioFrame {
    val nvt4FileDescription = fileDescription.mediaInfos.firstOrNull { it.type == "NVT4" }
    val audioDescription = fileDescription.mediaInfos
        .firstOrNull {
            it.type == "Audio"
                    && it.attributes["StreamId"]?.toInt() == this.streamId
        }
        ?: throw IllegalArgumentException("Cannot find the corresponding StreamId of the specified type in the file description information.")

    val audioCodec = when (audioDescription.attributes["Codec"]) {
        "aac" -> AudioFormat.AAC
        "pcm" -> AudioFormat.PCM_S16LE
        "pcmu" -> AudioFormat.PCMU
        else -> AudioFormat.UNKNOWN
    }
    val pts: Long = nvt4FileDescription?.attributes?.get("Pts")?.toLong() ?: 0
    // For example, Pts=1000 and a record timestamp of 40 give 1040.
    val ts = pts + this.timestamp
    // The 16000 Hz and mono defaults apply only when the attribute is missing; a non-numeric value
    // throws NumberFormatException.
    val sampleRate = audioDescription.attributes["Samplerate"]?.toInt() ?: 16000
    val channels = audioDescription.attributes["Channels"]?.toInt() ?: 1
    return AudioFrame(ts, audioCodec, sampleRate, channels, this.payload)
}

fun Nvt4Frame.toVideoFrame(fileDescription: FileDescription): VideoFrame2 {
    val videoDescription = fileDescription.mediaInfos
        .firstOrNull {
            it.type == "Video"
                    && it.attributes["StreamId"]?.toInt() == this.streamId
        }
        ?: throw IllegalArgumentException("Cannot find the corresponding StreamId of the specified type in the file description information.")

    // Only exactly "true" or "false" is accepted here; any other value counts as false.
    val containsDts = videoDescription.attributes["ContainDts"]?.toBooleanStrictOrNull() ?: false
    var i = 0
    var dts: Long? = null
    // With DTS present, the payload starts with a variable-length integer read through the shared
    // index i, and the lambda supplies null once the payload is exhausted.
    if (containsDts) {
        dts = VarIntDecoder.readVInt {
            return@readVInt if (i < payload.size) payload[i++] else null
        }
    }
    // The next byte is the key-frame flag, where 1 means key frame, and everything after it is
    // coded video; an empty payload throws here.
    val isKeyFrame = payload[i++].toInt() == 1
    val videoRawData = payload.copyOfRange(i, payload.size)
    val pts = fileDescription.findPts() + this.timestamp
    val codec = when (videoDescription.attributes["Codec"]) {
        "h264" -> CodecType.H264
        "h265" -> CodecType.H265
        else -> CodecType.UNKNOWN
    }
    val containsOsd = videoDescription.attributes["ContainOsd"]?.toBooleanStrictOrNull() ?: false
    return VideoFrame2(isKeyFrame, pts, dts, containsOsd, codec, videoRawData)
}

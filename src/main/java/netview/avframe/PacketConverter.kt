/*
 * Converts between decoded media frames and NvtPacket in both directions. toPacket sets the header
 * flags and joins the frame's ADTS frames or NAL units into one payload. fromPacket reverses this,
 * choosing the frame class from the header type, the audio codec number or the first NAL unit. The
 * codec numbers must agree on both sides: 0 for AAC, 1 for PCMU and 2 for 16-bit PCM.
 */
package netview.avframe

import app.media.frame.AacFrame
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.MediaType
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame
import audio.adts.AdtsFrame
import bitstream.NalType
import bitstream.NalUnit
import bytes.ByteBuilder
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

fun Frame.toPacket(): NvtPacket? {
    // Taking the pts modulo 100000000 keeps it below that bound before the Int conversion, so
    // 123456789012 becomes 56789012.
    val pts = (this.pts % 100000000).toInt()

    var header: NvtFrameHeader? = null
    var payload: ByteArray? = null

    if (this is AacFrame) {
        // The summed header and data sizes presize the builder. The payload is each ADTS header
        // followed by its data, in order.
        var headerLength = 0
        var dataLength = 0
        val payloadLength: Int

        for (adts in this.adtsFrames) {
            headerLength += adts.header.getHeaderLength()
            dataLength += adts.data.size
        }

        payloadLength = headerLength + dataLength
        header = NvtFrameHeader(MediaType.AUDIO, pts, false, false, audioCodec = 0)

        val payloadBuilder = ByteBuilder(payloadLength)
        for (adts in this.adtsFrames) {
            val headerBytes = adts.header.toBytes()
            payloadBuilder.append(headerBytes)
            payloadBuilder.append(adts.data)
        }

        payload = payloadBuilder.toByteArray()
    }
    else if (this is Pcm16Frame) {
        header = NvtFrameHeader(MediaType.AUDIO, pts, true, false, audioCodec = 2)
        payload = this.payload
    }
    else if (this is PcmuFrame) {
        header = NvtFrameHeader(MediaType.AUDIO, pts, true, false, audioCodec = 1)
        payload = this.payload
    }
    else if (this is H264Frame) {
        var isKeyFrame = false
        var headerLength = 0
        var dataLength = 0

        for (nalUnit in this.nalUnits) {
            // One SPS, PPS, VPS or IDR slice anywhere in the frame marks the whole packet as a key
            // frame.
            if (nalUnit.isSps || nalUnit.isPps || nalUnit.isVps || nalUnit.header.nalType == NalType.SLICE_IDR.value) {
                isKeyFrame = true
            }

            headerLength += nalUnit.header.rawData.size
            dataLength += nalUnit.ebsp.size
        }

        val payloadLength = headerLength + dataLength
        header = NvtFrameHeader(MediaType.VIDEO, pts, false, isKeyFrame, this.isOSD)

        // Sizes from the header raw data and ebsp only presize the builder. The bytes appended are
        // whatever nalUnit.toBytes returns.
        val payloadBuilder = ByteBuilder(payloadLength)
        for (nalUnit in this.nalUnits) {
            val nalUnitBytes = nalUnit.toBytes()
            payloadBuilder.append(nalUnitBytes)
        }

        payload = payloadBuilder.toByteArray()
    }
    else if (this is H265Frame) {
        var isKeyFrame = false
        var headerLength = 0
        var dataLength = 0
        var payloadLength: Int

        for (nalUnit in this.nalUnits) {
            // H.265 IDR slices use NAL types 19 (IDR_W_RADL) and 20 (IDR_N_LP).
            if (nalUnit.isSps || nalUnit.isPps || nalUnit.isVps || nalUnit.header.nalType in 19..20) {
                isKeyFrame = true
            }

            headerLength += nalUnit.header.rawData.size
            dataLength += nalUnit.ebsp.size
        }

        payloadLength = headerLength + dataLength
        header = NvtFrameHeader(MediaType.VIDEO, pts, false, isKeyFrame, this.isOSD)

        val payloadBuilder = ByteBuilder(payloadLength)
        for (nalUnit in this.nalUnits) {
            val nalUnitBytes = nalUnit.toBytes()
            payloadBuilder.append(nalUnitBytes)
        }

        payload = payloadBuilder.toByteArray()
    }
    else {
        Logger.warning("The format is not supported.", tag = this::class.simpleName)
    }

    // Both values stay null only on the unsupported branch, so that case returns null here.
    if (header != null && payload != null) {
        return NvtPacket(header, payload)
    }

    return null
}

/**
 * Timestamps are rebuilt as frameIndex * timeBase + pts. With frameIndex 3, the default timeBase
 * of 1000 and pts 40, the frame gets 3040, and a null frameIndex leaves just the pts. A missing
 * sampleRate, sampleSize or channelCount falls back to 8000, 16 or 1 for the PCM frame types.
 */
fun Frame.Companion.fromPacket(
    pkt: NvtPacket,
    frameIndex: Long? = null,
    timeBase: Long = 1000,
    sampleRate: Int? = null,
    sampleSize: Int? = null,
    channelCount: Int? = null
): Frame? {
    val frameTimestamp = (frameIndex ?: 0) * timeBase + pkt.header.pts

    if (pkt.header.frameType == MediaType.VIDEO) {
        val nalUnits = NalUnit.splitNalUnits(pkt.payload)
        if (nalUnits != null) {
            // Only the first NAL unit decides between H.264 and H.265. The frame takes its
            // key-frame and OSD flags from the header instead of recomputing them.
            if (nalUnits[0].isAvc) {
                return H264Frame(frameTimestamp, nalUnits, keyFrame = pkt.header.isKeyFrame, isOSD = pkt.header.hasOSD)
            }

            if (nalUnits[0].isHevc) {
                return H265Frame(frameTimestamp, nalUnits, keyFrame = pkt.header.isKeyFrame, isOSD = pkt.header.hasOSD)
            }

            Logger.warning("Unknown nal unit type.", tag = this::class.simpleName)
            return null
        }

        // Reached when splitNalUnits returns null. The header is serialized to JSON so the log
        // shows which packet failed.
        Logger.warning("Unable to parse video data. " +
                Json.encodeToString(pkt.header), tag = this::class.simpleName)
        return null
    }
    else if (pkt.header.frameType == MediaType.AUDIO) {
        if (pkt.header.audioCodec != null)
        {
            // Codec numbers mirror toPacket, and any other value returns null without logging.
            when (pkt.header.audioCodec) {
                0 -> {
                    val adtsFrames = AdtsFrame.parseFrames(pkt.payload)
                    if (adtsFrames != null) {
                        return AacFrame(frameTimestamp, adtsFrames)
                    }

                    Logger.warning("Unable to parse aac data. " +
                            Json.encodeToString(pkt.header), tag = this::class.simpleName)
                    return null
                }

                1 -> {
                    val timestamp = frameTimestamp
                    val defSampleRate = 8000
                    val defSampleSize = 16
                    val defChannelCount = 1

                    return PcmuFrame(
                        timestamp,
                        pkt.payload,
                        sampleRate ?: defSampleRate,
                        channelCount ?: defChannelCount,
                        sampleSize ?: defSampleSize
                    )
                }

                2 -> {
                    val timestamp = frameTimestamp
                    val defSampleRate = 8000
                    val defSampleSize = 16
                    val defChannelCount = 1

                    return Pcm16Frame(
                        timestamp,
                        pkt.payload,
                        sampleRate ?: defSampleRate,
                        channelCount ?: defChannelCount,
                        sampleSize ?: defSampleSize
                    )
                }

                else -> return null
            }
        }

        // Reached only when audioCodec is null, that is, for a header built directly instead of by
        // parseHeader. isPCM then selects 16-bit PCM, and anything else is tried as ADTS.
        if (pkt.header.isPCM) {
            val timestamp = frameTimestamp
            val defSampleRate = 8000
            val defSampleSize = 16
            val defChannelCount = 1

            return Pcm16Frame(
                timestamp,
                pkt.payload,
                sampleRate ?: defSampleRate,
                channelCount ?: defChannelCount,
                sampleSize ?: defSampleSize
            )
        }

        val adtsFrames = AdtsFrame.parseFrames(pkt.payload)
        if (adtsFrames != null) {
            return AacFrame(frameTimestamp, adtsFrames)
        }

        Logger.warning("Unable to parse aac data. " +
                Json.encodeToString(pkt.header), tag = this::class.simpleName)
        return null
    }

    Logger.warning("Unsupported media type.", tag = this::class.simpleName)
    return null
}

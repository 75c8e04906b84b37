/*
 * Reads samples from an MP4 file through LibMov one at a time and turns each into a timestamped
 * frame tagged with its track id. readNextFrame fills single-slot out-arrays and one reused
 * buffer, then dispatches on codec id to a builder that copies the sample bytes out. The video
 * builders share one parameter-set cache across calls, so samples must be read in order, and close
 * releases the native reader.
 */
package app.mp4

import app.media.frame.AacFrame
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.IndexedFrame
import app.media.frame.MediaClockSync
import app.media.frame.MediaType
import app.media.frame.Pcm16Frame
import audio.adts.AdtsFrame
import bitstream.NalUnit
import com.melsatra.sdk.mov.kni.LibMov
import logging.Logger

// Codec ids reported by LibMov: 33 = H.264, 35 = H.265, 64 = AAC, 254 = PCM.
class Mp4Reader(mp4FilePath:String, bufferSize: Long, timestampConverter: MediaClockSync?) {
    private val timestampConverter: MediaClockSync? = timestampConverter
    private val cache = NaluKeyFrameExtraDataCache()
    /**
     * Sized once from bufferSize; every sample is read into it, so builders copy the used prefix
     * before keeping it.
     */
    private val buffer = ByteArray(bufferSize.toInt())
    private val reader = LibMov()
    private val readerHandle = reader.createReader(mp4FilePath, bufferSize)
    /**
     * One-element arrays act as out-parameters that readSampleData fills for each sample.
     */
    private val trackIds = intArrayOf(0)
    private val keyFlags = intArrayOf(0)
    private val decodeTimestamps = longArrayOf(0)
    private val presentationTimestamps = longArrayOf(0)
    private val codecIds = intArrayOf(0)
    private val sampleSizes = intArrayOf(0)
    val duration: Long

    init {
        duration = reader.readDuration(readerHandle)
        for (codec in listOf(64, 33, 35, 254)) {
            Logger.debug("codec: $codec, ${getCodecName(codec)}")
        }
    }

    fun close() {
        reader.finishReader(readerHandle)
    }

    /**
     * A null result does not only mean end of file: it also comes from an unknown codec or from a
     * video sample before the first key frame, so callers that stop on null may end early.
     */
    fun readNextFrame(): IndexedFrame? {
        val codecId: Int
        if (reader.readSampleData(
                readerHandle, codecIds, buffer, sampleSizes, decodeTimestamps, presentationTimestamps, trackIds, keyFlags
            )
        ) {
            codecId = codecIds[0]
        } else {
            return null
        }
        return when (codecId) {
            33 -> {
                buildH264Frame(trackIds[0], buffer, sampleSizes[0], decodeTimestamps[0], presentationTimestamps[0])
            }
            35 -> {
                buildH265Frame(trackIds[0], buffer, sampleSizes[0], decodeTimestamps[0], presentationTimestamps[0])
            }
            64 -> {
                buildAacFrame(trackIds[0], buffer, sampleSizes[0], decodeTimestamps[0], presentationTimestamps[0])
            }
            254 -> {
                buildPcmFrame(trackIds[0], buffer, sampleSizes[0], decodeTimestamps[0], presentationTimestamps[0])
            }
            else -> {
                Logger.warning("Failed to read sample for codec: $codecId")
                null
            }
        }
    }

    fun getCodecName(codecId: Int): String? {
        return reader.getCodecNameById(codecId)
    }

    private fun buildAacFrame(trackId: Int, buffer: ByteArray, size:Int, decodeTimestamp: Long, presentationTimestamp: Long): IndexedFrame {
        // If the ADTS parse yields null, a bare audio Frame with only the timestamp is returned
        // instead.
        val adtsFrames = AdtsFrame.parseFrames(buffer.copyOfRange(0, size))
        val type = MediaType.AUDIO
        return if (adtsFrames != null) {
            IndexedFrame(trackId, AacFrame(convertTimestamp(decodeTimestamp, type), adtsFrames))
        } else {
            IndexedFrame(trackId, Frame(convertTimestamp(decodeTimestamp, type), type))
        }
    }

    private fun buildH264Frame(trackId: Int, buffer: ByteArray, size: Int, decodeTimestamp: Long, presentationTimestamp: Long): IndexedFrame? {
        // A sample that fails to split becomes an empty list, which still yields a frame once a
        // key frame has been seen.
        val nalUnits = NalUnit.splitNalUnits(buffer.copyOfRange(0, size))?.let {
            it.filterKeyFrameNalus(cache)
        } ?: listOf()
        // Video before the first key slice is dropped; nothing here resets the cache flag, so once
        // it is set all later frames pass.
        if (!cache.hasFirstKeyFrame) {
            Logger.warning("Ignore frame with nalUnits: ${nalUnits.map { it.header.nalType }}!")
            return null
        }
        // Only the decode timestamp goes through the converter; the presentation timestamp is
        // passed raw.
        return IndexedFrame(trackId, H264Frame(convertTimestamp(decodeTimestamp, MediaType.VIDEO), nalUnits, presentationTimestamp, false))
    }

    private fun buildH265Frame(trackId: Int, buffer: ByteArray, size: Int, decodeTimestamp: Long, presentationTimestamp: Long): IndexedFrame? {
        val nalUnits = NalUnit.splitNalUnits(buffer.copyOfRange(0, size))?.let {
            it.filterKeyFrameNalus(cache)
        } ?: listOf()
        if (!cache.hasFirstKeyFrame) {
            Logger.warning("Ignore frame with nalUnits: ${nalUnits.map { it.header.nalType }}!")
            return null
        }
        return IndexedFrame(trackId, H265Frame(convertTimestamp(decodeTimestamp, MediaType.VIDEO), nalUnits, presentationTimestamp, false))
    }

    private fun buildPcmFrame(trackId: Int, buffer: ByteArray, size: Int, decodeTimestamp: Long, presentationTimestamp: Long): IndexedFrame {
        // The format values are fixed here rather than read from the file.
        return IndexedFrame(trackId, Pcm16Frame(convertTimestamp(decodeTimestamp, MediaType.AUDIO), buffer.copyOfRange(0, size), 16000, 1, 16))
    }

    /**
     * With no converter, or if adjust returns null, the timestamp is used unchanged.
     */
    private fun convertTimestamp(timestamp: Long, mediaType: MediaType): Long = timestampConverter?.adjust(timestamp, mediaType)
        ?: timestamp
}

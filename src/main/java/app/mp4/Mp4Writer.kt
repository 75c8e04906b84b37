/*
 * Muxes coded audio and video frames into an MP4 file through LibMov. The constructor creates the
 * native writer and keeps its header offset and handle. Each track is then registered from a key
 * frame whose bytes serve as codec config, and writeFrame flattens frames into byte arrays for the
 * returned track id. finish closes the file with the stored offset and handle and clears them, so
 * it comes after all writes.
 */
package app.mp4

import app.media.frame.AacFrame
import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame
import app.media.frame.VideoFrame2
import bitstream.SpsInfo
import com.melsatra.sdk.mov.kni.LibMov
import bytes.ByteBuilder

// Codec ids passed to LibMov: 33 = H.264, 35 = H.265, 64 = AAC, -2 (254) = PCM.
class Mp4Writer(saveFilePath:String, reserveMoovBox: Boolean, reserveFreeBox: Boolean) {
    private val muxer = LibMov()
    private var headerOffset: Long
    private var trackHandle: Long
    init {
        // Single-slot arrays receive the header offset and track handle from the native call.
        val headerOffsetArr = longArrayOf(0)
        val trackHandleArr = longArrayOf(0)
        val succ = muxer.createMp4Writer(headerOffsetArr, trackHandleArr, saveFilePath, reserveMoovBox, reserveFreeBox)
        if (!succ) {
            throw IllegalStateException("Cannot create mp4 file: $saveFilePath")
        }
        headerOffset = headerOffsetArr.first()
        trackHandle = trackHandleArr.first()
    }

    /**
     * AAC config is the first ADTS frame with its header rebuilt in front; an empty frame list
     * makes first() throw. PCM16 and PCMU share codec id -2. The returned track id is what
     * writeFrame expects.
     */
    fun addAudioTrack(keyFrame: CodedFrame):Int {
        if (keyFrame is AacFrame) {
            val adtsFrame = keyFrame.adtsFrames.first()
            val totalSize = adtsFrame.header.getHeaderLength() + adtsFrame.data.size
            val buffer = ByteBuilder(totalSize)
            buffer.append(adtsFrame.header.toBytes())
            buffer.append(adtsFrame.data)
            val adtsBuffer = buffer.toByteArray()
            return muxer.addAudioTrack(trackHandle, 64.toByte(), adtsBuffer, totalSize)
        } else if (keyFrame is Pcm16Frame) {
            return muxer.addAudioTrack(trackHandle, (-2).toByte(), keyFrame.payload, keyFrame.payload.size)
        } else if (keyFrame is PcmuFrame) {
            return muxer.addAudioTrack(trackHandle, (-2).toByte(), keyFrame.payload, keyFrame.payload.size)
        } else {
            throw IllegalArgumentException("This type of audio frame is not supported.")
        }
    }

    fun addVideoTrack(keyFrame: VideoFrame2): Int {
        if (keyFrame is H264Frame) {
            // 4096 is only a starting capacity. totalSize counts the bytes of every NAL unit
            // appended, so the whole key frame, parameter sets included, becomes the track config.
            val buffer = ByteBuilder(4096)
            var totalSize = 0
            for (unit in keyFrame.nalUnits) {
                val bytes = unit.toBytes()
                buffer.append(bytes)
                totalSize += bytes.size
            }
            val byteBuffer = buffer.toByteArray()
            var width = 0
            var height = 0
            // Width and height come from the last SPS that parses; without one, both stay 0.
            for (unit in keyFrame.nalUnits) {
                if (unit.isSps) {
                    SpsInfo.parse(unit)?.apply {
                        width = this.width
                        height = this.height
                    }
                }
            }
            return muxer.addVideoTrack(trackHandle, 33.toByte(), width, height, byteBuffer, totalSize)
        } else if (keyFrame is H265Frame) {
            val buffer = ByteBuilder(4096)
            var totalSize = 0
            for (unit in keyFrame.nalUnits) {
                val bytes = unit.toBytes()
                buffer.append(bytes)
                totalSize += bytes.size
            }
            val byteBuffer = buffer.toByteArray()
            var width = 0
            var height = 0
            // As for H.264, dimensions are taken from SPS units only; VPS and PPS are not parsed.
            for (unit in keyFrame.nalUnits) {
                if (unit.isSps) {
                    SpsInfo.parse(unit)?.apply {
                        width = this.width
                        height = this.height
                    }
                }
            }
            return muxer.addVideoTrack(trackHandle, 35.toByte(), width, height, byteBuffer, totalSize)
        } else {
            throw IllegalArgumentException("This type of video frame is not supported.")
        }
    }

    fun finish() {
        muxer.finish(headerOffset, trackHandle)
        // Zeroing the handle means any later call passes 0 to the native layer.
        headerOffset = 0L
        trackHandle = 0L
    }

    /**
     * Unsupported frame types are skipped silently, and each frame uses one timestamp as both
     * decode and presentation time.
     */
    fun writeFrame(trackId: Int, frame: Frame, timestamp: Long) {
        when (frame) {
            is H264Frame -> {
                val buffer = ByteBuilder(4096)
                var totalSize = 0
                for (unit in frame.nalUnits) {
                    val bytes = unit.toBytes()
                    buffer.append(bytes)
                    totalSize += bytes.size
                }
                val byteBuffer = buffer.toByteArray()
                // NAL units are concatenated as toBytes renders them; no length prefix is added
                // here.
                muxer.writeFrame(trackHandle, 33.toByte(), trackId, timestamp, timestamp, byteBuffer, totalSize)
            }
            is H265Frame -> {
                val buffer = ByteBuilder(4096)
                var totalSize = 0
                for (unit in frame.nalUnits) {
                    val bytes = unit.toBytes()
                    buffer.append(bytes)
                    totalSize += bytes.size
                }
                val byteBuffer = buffer.toByteArray()
                muxer.writeFrame(trackHandle, 35.toByte(), trackId, timestamp, timestamp, byteBuffer, totalSize)
            }
            is AacFrame -> {
                // The data of each ADTS frame is written, without its header, unlike the
                // track config in addAudioTrack. Each holds 1024 samples, so the next one starts
                // that much later.
                frame.adtsFrames.forEachIndexed { i, adtsFrame ->
                    val time = timestamp + i * 1024 * 1000L / adtsFrame.sampleRate
                    // The offset is integer-divided milliseconds: at 44100 Hz, frame 1 lands
                    // 1024*1000/44100 = 23 ms later and frame 2 at 46 ms.
                    muxer.writeFrame(trackHandle, 64.toByte(), trackId, time, time, adtsFrame.data, adtsFrame.data.size)
                }
            }
            is Pcm16Frame -> {
                // PCM payloads are written whole as one sample per frame.
                muxer.writeFrame(trackHandle, (-2).toByte(), trackId, timestamp, timestamp, frame.payload, frame.payload.size)
            }
            is PcmuFrame -> {
                muxer.writeFrame(trackHandle, (-2).toByte(), trackId, timestamp, timestamp, frame.payload, frame.payload.size)
            }
            else -> {
                return
            }
        }
    }
}

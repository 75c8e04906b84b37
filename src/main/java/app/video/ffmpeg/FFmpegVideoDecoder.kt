package app.video.ffmpeg

import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.ImageFrame
import app.media.frame.PixelFormat
import app.media.frame.VideoFrame2
import com.melsatra.sdk.ffmpeg.jni.NetvueAndroidFFMpeg
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class FFmpegVideoDecoder {

    private val decoder = NetvueAndroidFFMpeg()
    private val lock = ReentrantLock()

    /**
     * Decode a given video frame.
     * @param frame The input video frame. The format is H264 or H265, etc.
     * @param format The RGB format of the output image frame. NULL means no need to get the converted YUV picture.
     * @return The output image frame in RGB format, or null.
     */
    fun decodeFrame(frame: VideoFrame2, format: PixelFormat?): ImageFrame? {
        // One-element arrays act as out-parameters. The width and height are read back from index
        // 0 after decoding.
        val width = intArrayOf(0)
        val height = intArrayOf(0)

        val nalUnits = when (frame) {
            is H264Frame -> frame.nalUnits
            is H265Frame -> frame.nalUnits
            else -> throw IllegalArgumentException("The input video frame is not supported by this encoding.")
        }

        // All NAL units are joined, in order, into one buffer for a single decode call.
        val nalUnitsBytes = nalUnits.map { it.toBytes() }
        val lst = ArrayList<Byte>()
        for (v in nalUnitsBytes) {
            lst.addAll(v.asList())
        }
        val bytes = lst.toByteArray()
        // Decode, init and release share one native decoder, so they all take the same lock.
        val data = lock.withLock {
            // Format code 0 is passed when no output format is wanted.
            decoder.decodeVideo(frame.pts, bytes, format?.toFormatCode() ?: 0, width, height)
        }
        // With a null format, the frame still goes through the decoder, but null is returned.
        if (format != null && data != null) {
            return ImageFrame(frame.pts, frame.isKeyFrame, width[0], height[0], format, data)
        }
        return null

    }

    /**
     * Init the decoder.
     * @return the initialization success or not.
     */
    fun init(channelID: Int) = lock.withLock {
        decoder.initDecoder(channelID)
    }

    /**
     * Release the decoder.
     */
    fun release() = lock.withLock {
        decoder.releaseDecoder()
    }
}

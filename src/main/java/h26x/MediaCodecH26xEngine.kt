/*
 * Decodes H.264 and H.265 frames with an Android MediaCodec that renders straight to a Surface,
 * and hands frames to another DecodeEngine when no suitable decoder exists, when configuring one
 * fails, or when the configured switch interval has run out. On each key frame, decode() calls
 * configureH264/configureH265 under a lock. That step either leaves the current setup alone,
 * rebuilds the MediaCodec through recreateDecoder, or releases it and turns on the fallback
 * through updateCodecConfig. Input is then queued to the codec, or, when there is no codec, the
 * whole frame goes to the fallback engine. A separate single-thread coroutine drains output
 * buffers, reports each rendered frame to the listener, can pace frames with FrameClock, and
 * releases them to the surface. The surface must be valid before a key frame arrives; otherwise no
 * codec is created.
 */
package h26x

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Surface
import app.codec2.CodecProfiler
import app.codec2.FrameTimingTracker
import app.codec2.TraceStage
import app.media.frame.CodecType
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.VideoFrame2
import bitstream.NalFormat
import bitstream.NalUnit
import bitstream.SpsInfo
import decode.timing.CodecFormat
import decode.timing.CodecInfo
import decode.timing.DecodeEngine
import decode.timing.DecoderConfig
import decode.timing.DecoderListener
import decode.timing.EncodedFrame
import decode.timing.FrameClock
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo as DecoderInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import time.Clock

/**
 * DecodeEngine backed by MediaCodec. engineSwitcher is called with (this, fallback, true) when the
 * fallback takes over and with (this, fallback, false) when this engine takes back control.
 */
class MediaCodecH26xEngine(
    id: String,
    val config: DecoderConfig?,
    private val fallbackEngine: DecodeEngine?,
    private val engineSwitcher: ((DecodeEngine, DecodeEngine, Boolean) -> Unit)?,
    val sensorId: Int?
) : DecodeEngine {
    /**
     * The caller's id is prefixed, so a caller id of "3" becomes "MCH26X_3".
     */
    override val id: String = "MCH26X_$id"
    private val logger = Logger.forObject(this)
    private val label by lazy { "[${this.id}]" }

    /**
     * Last log time per exception message; a null message is a valid key and shares one slot.
     */
    private val errorTimestamps = mutableMapOf<String?, Long>()
    private var codec: MediaCodec? = null
    private var codecName: String = "-"
    var surface: Surface? = null
    private var callback: DecoderListener? = null
    private var decodeJob: Job? = null
    /**
     * Written by decode for each frame and read by the render thread. It carries the key flag of
     * the most recently queued frame, not of the frame being output.
     */
    private var keyframeSeen: Boolean = true

    private var width = 0
    private var height = 0
    private var codecType: CodecType = CodecType.UNKNOWN
    private var frameRate: Int = 0
    /**
     * Once set to true it is never cleared, so the fallback's initCodec runs at most once per
     * engine.
     */
    private var fallbackInitialized: Boolean = false
    private var fallbackEnabled: Boolean = false
    private val frameClock = FrameClock()
    private val statsRecorder = FrameTimingTracker(
        sensorId = sensorId,
        enabled = config?.isTimingEnabled() ?: false
    )

    override fun setCallback(cb: DecoderListener?) {
        this.callback = cb
    }

    /**
     * Set by createDecoder; 0 means no decoder has been created yet, which keeps shouldSwitchCodec
     * from ever firing before the first creation.
     */
    private var lastSwitchTime = 0L
    /**
     * Serialises decode against release, so a codec is not torn down while a frame is being queued
     * or a reconfiguration is running.
     */
    private val lock: Any = Any()

    /**
     * 判断是否需要切换 codec (例如达到切换间隔)
     */
    fun shouldSwitchCodec(): Boolean {
        // While the fallback is active no further switch is reported. configureH264/H265 then keep
        // using the fallback, because recreateDecoder is only reached when fallbackEnabled is
        // false.
        if (fallbackEnabled) {
            return false
        }
        // Example: with switchIntervalSeconds = 60 and a decoder created at 1000 ms, a check at
        // 61000 ms gives 60000 >= 60000, which is true. The next key frame then moves decoding to
        // the fallback instead of rebuilding the codec.
        return if (config != null && config.isSwitchEnabled() && config.switchIntervalSeconds > 0) {
            if (lastSwitchTime == 0L) {
                // 刚打开, 先不要关闭
                return false
            }
            val now = Clock.currentTimeMillis(false)
            (now - lastSwitchTime) >= (config.switchIntervalSeconds * 1000L)
        } else {
            false
        }
    }

    override fun initCodec() {
        logger.info("$label MediaCodecH26xCodecEngine initCodec, surface is valid: ${surface?.isValid}, sensorId: $sensorId")
        logger.info("$label Preferences: $config")
    }

    /**
     * Rate limit keyed by message. With last = 0 the first call returns true; a second call with
     * the same message within 2000 ms returns false, and one after more than 2000 ms returns true
     * and restamps.
     */
    fun isErrorLogDue(e: Throwable): Boolean {
        // 控制每隔2秒才打印一次相同的错误日志
        val interval = 2000L
        val now = Clock.currentTimeMillis(false)
        val errorKey = e.message
        val last = errorTimestamps[errorKey] ?: 0L
        if (now - last > interval) {
            errorTimestamps[errorKey] = now
            return true
        }
        return false
    }

    fun configureH264(frame: H264Frame) {
        if (!frame.keyFrame) {
            // 需要 keyframe 才能进行初始化
            throw IllegalArgumentException("frame is non-keyframes.")
        }
        // SPS.parse is only reached for a NAL flagged as SPS; a key frame without one throws, and
        // the exception leaves decode.
        val spsNal = frame.nalUnits.find { it.isSps }?.let { SpsInfo.parse(it) }
            ?: throw IllegalArgumentException("SPS not found in keyframes.")
        // 判断是否需要切换codec(超时)
        val switchCodec = shouldSwitchCodec()
        val sFrameRate = spsNal.frameRate?.ratio
        // Nothing changes when the type, size and frame rate match (an SPS with no rate matches
        // any rate) and no switch is pending. Because updateCodecConfig also stores these values,
        // a fallback that is already running also returns here.
        if (codecType == CodecType.H264  // 类型相同
            && width == spsNal.width // 宽度相同
            && height == spsNal.height // 高度相同
            && (sFrameRate == null || /*帧率相同*/ frameRate == sFrameRate)
            && /*已启用fallback或无需切换 */(fallbackEnabled || !switchCodec)
        ) {
            return
        }
        // 判断H264是否有解码器支持
        val hasH264Codec = hasCodecFor(MediaFormat.MIMETYPE_VIDEO_AVC, spsNal)
        logger.info(
            "$label switchCodec=$switchCodec, enableFallbackCodec:$fallbackEnabled, " +
                    "hasH264Codec=$hasH264Codec, size:$width" +
                    "x$height@$frameRate -> ${spsNal.width}x${spsNal.height}@${sFrameRate}" +
                    ", codecType=$codecType -> H264, sensorId=$sensorId"
        )
        // The codec is rebuilt only if the fallback is off, no switch is due and some decoder
        // reports support. In every other case the stream stays on or moves to the fallback, with
        // the new parameters recorded.
        if (!fallbackEnabled && !switchCodec && hasH264Codec) {
            recreateDecoder(CodecType.H264, spsNal)
        } else {
            updateCodecConfig(CodecType.H264, spsNal)
        }
    }

    /**
     * Same decision path as configureH264, using the HEVC MIME type.
     */
    fun configureH265(frame: H265Frame) {
        if (!frame.keyFrame) {
            // 需要 keyframe 才能进行初始化
            throw IllegalArgumentException("frame is non-keyframes.")
        }
        val spsNal = frame.nalUnits.find { it.isSps }?.let { SpsInfo.parse(it) }
            ?: throw IllegalArgumentException("SPS not found in keyframes.")
        // 判断是否需要切换codec(超时)
        val switchCodec = shouldSwitchCodec()
        val sFrameRate = spsNal.frameRate?.ratio
        if (codecType == CodecType.H265  // 类型相同
            && width == spsNal.width // 宽度相同
            && height == spsNal.height // 高度相同
            && (sFrameRate == null || /*帧率相同*/ frameRate == sFrameRate)
            && /*已启用fallback或无需切换 */(fallbackEnabled || !switchCodec)) {
            return
        }
        // 判断H265是否有解码器支持
        val hasH264Codec = hasCodecFor(MediaFormat.MIMETYPE_VIDEO_HEVC, spsNal)
        logger.info(
            "$label switchCodec=$switchCodec, enableFallbackCodec:$fallbackEnabled, " +
                    "hasH264Codec=$hasH264Codec, size:$width" +
                    "x$height@$frameRate -> ${spsNal.width}x${spsNal.height}@$sFrameRate" +
                    ", codecType=$codecType -> H265, sensorId=$sensorId"
        )
        if (!fallbackEnabled && !switchCodec && hasH264Codec) {
            recreateDecoder(CodecType.H265, spsNal)
        } else {
            updateCodecConfig(CodecType.H265, spsNal)
        }
    }

    /**
     * Releases the MediaCodec, enables the fallback and stores the stream parameters, so later key
     * frames with the same SPS return early. frameRate keeps its previous value when the SPS
     * carries none.
     */
    fun updateCodecConfig(type: CodecType, spsNal: SpsInfo) {
        releaseCodec()
        // enable fallback codec engine if 1) need switch codec, 2). no h264 decoder
        enableFallbackEngine()
        width = spsNal.width
        height = spsNal.height
        frameRate = spsNal.frameRate?.ratio ?: frameRate
        codecType = type
    }

    /**
     * The fallback is disabled first so the switcher is told before the old codec (and its render
     * loop) is torn down and a new one is created.
     */
    fun recreateDecoder(type: CodecType, spsNal: SpsInfo) {
        disableFallbackEngine()
        releaseCodec()
        createDecoder(type, spsNal)
    }

    /**
     * Returns on the first decoder that fits. A decoder that rejects the exact rate but accepts
     * the size still counts. For example, 1920x1080@120 with only the size supported returns true
     * and logs "fps not matched". A failed query, or a list with no match, returns false.
     */
    fun isCodecSupported(mime: String, width: Int, height: Int, frameRate: Int?): Boolean {
        val defaultVal = false
        var codecInfos = listOf<DecoderInfo>()
        try {
            codecInfos = MediaCodecUtil.getDecoderInfos(mime, false, false)
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            logger.error("$label Failed to query MediaCodec for $mime with $width" +
                    "x$height@$frameRate. cause: ${e.stackTraceToString()}")
            return defaultVal
        }
        // Decoders without capabilities or without video capabilities are skipped rather than
        // counted as unsupported.
        for (mci in codecInfos) {
            val codecCapabilities: MediaCodecInfo.CodecCapabilities? = mci.capabilities
            //this might happen if a codec type is not supported
            if (codecCapabilities == null) {
                continue
            }
            //might be null too. e.g. if a codec doesn't support video goes away
            val videoCapabilities = codecCapabilities.videoCapabilities ?: continue
            //check if the mime type is supported for the given width, height and frame rate
            if (frameRate != null) {
                val supported: Boolean =
                    videoCapabilities.areSizeAndRateSupported(width, height, frameRate.toDouble())
                if (supported) {
                    logger.info("$label MediaCodec ${mci.name} supports $mime: ${width}x$height@$frameRate.")
                    return true
                }
            }

            if (videoCapabilities.isSizeSupported(width, height)) {
                logger.info(
                    "$label MediaCodec ${mci.name} supports $mime: ${width}" +
                            "x$height(fps:$frameRate not matched!)."
                )
                return true
            }
        }
        logger.warning("$label No MediaCodec supports $mime: ${width}x$height@frameRate.")
        return defaultVal
    }

    /**
     * Uses the SPS dimensions and its optional frame rate; a null rate means only the size is
     * checked.
     */
    fun hasCodecFor(mime: String, spsNal: SpsInfo): Boolean {
        val sFrameRate = spsNal.frameRate?.ratio
        return isCodecSupported(mime, spsNal.width, spsNal.height, sFrameRate)
    }

    /**
     * Delegates to the fallback only when it is both enabled and initialised. Otherwise it copies
     * the current surface contents into a width×height ARGB bitmap and returns a JPEG at quality
     * 100. The result is null when the size is unknown, the surface is missing or invalid, the
     * copy fails, or the API level is below 24.
     */
    override suspend fun captureScreenshot(): EncodedFrame? {
        return if (fallbackEnabled && fallbackInitialized) {
            fallbackEngine?.captureScreenshot()
        } else {
            if (width == 0 || height == 0) {
                return null
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val surface = surface ?: return null
            if (!surface.isValid) {
                return null
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Suspends until PixelCopy reports back on the main looper; every branch of the
                // callback resumes the continuation exactly once.
                return suspendCancellableCoroutine { cont ->
                    PixelCopy.request(
                        surface,
                        bitmap,
                        { copyResult: Int ->
                            if (copyResult == PixelCopy.SUCCESS) {
                                // JPEG compression runs on the IO dispatcher so the main-looper
                                // callback stays short.
                                GlobalScope.launch(Dispatchers.IO) {
                                    val stream = ByteArrayOutputStream()
                                    // JPEG
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                    val byteArray = stream.toByteArray()
                                    cont.resume(
                                        EncodedFrame(
                                            CodecFormat.JPEG,
                                            byteArray, byteArray.size
                                        )
                                    )
                                }
                            } else {
                                logger.error("Failed to save screenshot.")
                                cont.resume(null)
                            }
                        }, Handler(Looper.getMainLooper())
                    )
                }
            } else {
                logger.error("PixelCopy only supports systems with Android SDK greater than or equal to 24.")
            }
            return null
        }
    }

    /**
     * Switches away from the fallback and releases it only if it was initialised. It then releases
     * the codec under the lock and zeroes the size, so later screenshots return null until a new
     * key frame configures the engine.
     */
    override fun release() {
        logger.info("$label Release MediaCodecH26xCodecEngine.")
        if (fallbackEnabled) {
            disableFallbackEngine()
            if (fallbackInitialized) {
                fallbackEngine?.release()
            }
        }
        synchronized(lock) {
            releaseCodec()
            codecType = CodecType.UNKNOWN
            width = 0
            height = 0
        }
    }

    /**
     * Key frames may reconfigure or switch engines before being queued. Frame types other than
     * H264Frame and H265Frame, and key frames without an SPS, throw out of this method.
     */
    override fun decode(frame: VideoFrame2) {
        synchronized(lock) {
            val (nals, isKey) = when (frame) {
                is H264Frame -> {
                    if (frame.keyFrame) {
                        configureH264(frame)
                    }
                    frame.nalUnits to frame.keyFrame
                }

                is H265Frame -> {
                    if (frame.keyFrame) {
                        configureH265(frame)
                    }
                    frame.nalUnits to frame.keyFrame
                }

                else -> {
                    throw IllegalArgumentException(
                        frame::class.simpleName + " is not supported"
                    )
                }
            }
            // Published before queueing, so the render thread can attach it to the next
            // rendered-frame callback.
            keyframeSeen = frame.isKeyFrame()
            statsRecorder.beforeDecode(
                frame.pts, 0,
                frame.keyFrame
            )
            CodecProfiler.onDecodeFrame(frame.pts, sensorId)
            // With no MediaCodec (fallback active, invalid surface, or a failed start), the whole
            // frame is forwarded to the fallback engine if there is one; otherwise it is dropped.
            codec?.let { decoder ->
                queueInputFrame(decoder, nals, frame.pts, isKey)
            } ?: fallbackEngine?.decode(frame)
        }
    }

    /**
     * Cancels the render loop and blocks until it has exited, so no dequeueOutputBuffer runs on a
     * released codec. A failed flush is only logged, stop sits in try/finally so release is still
     * attempted, and any other error is logged and swallowed before the fields are cleared.
     */
    fun releaseCodec() {
        logger.info("$label Closing MediaCodec $codecType decoder. Width -> $width Height: $height")
        try {
            decodeJob?.let { job ->
                job.cancel()
                runBlocking {
                    job.join()
                }
            }
            logger.info("release decoder, ${codec?.hashCode() ?: 0}")
            codec?.let {
                try {
                    it.flush()
                } catch (flushErr: Exception) {
                    logger.warning("Failed to flush decoder: ${flushErr.message}")
                }
                try {
                    it.stop()
                } finally {
                    it.release()
                }
            }
        } catch (e: Throwable) {
            // 忽略释放错误
            logger.error("$label Failed to release codec.", e)
        }
        codec = null
        decodeJob = null
        codecType = CodecType.UNKNOWN
    }

    /**
     * Waits at most 200 µs for an input buffer; if none is free, the frame is silently dropped.
     */
    fun queueInputFrame(
        codec: MediaCodec,
        nals: List<NalUnit>,
        pts: Long,
        isKey: Boolean
    ) {
        try {
            val timeoutUs = 200L
            val index = codec.dequeueInputBuffer(timeoutUs)
            // Thread.interrupted also clears the interrupt flag, so an interrupted queue attempt
            // drops only this frame.
            if (index < 0 || Thread.interrupted()) {
                return
            }
            logger.verbose("$label MediaCodec inputBufferID: $index")
            var offset = 0
            // Keyframes are flagged as key. Every other frame is queued as a complete frame
            // without flags.
            val flags = if (isKey) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0

            // 如果开启关键帧后才回调, 那么当前的是关键帧的才可以
            if (config?.isKeyframeGated() == true && isKey) {
                callback?.onCodecInfo(CodecInfo(sensorId, codecName, width, height, frameRate))
            }
            codec.getInputBuffer(index)?.let { inputBuffer ->
                inputBuffer.clear()
                // NAL units are written back-to-back in Annex B form, and offset ends up as the
                // total payload length. A payload larger than the buffer throws and is caught
                // below.
                nals.forEach { nal ->
                    val bytes = nal.toBytes(NalFormat.AnnexB)
                    offset += bytes.size
                    inputBuffer.put(bytes)
                }
                // pts is treated as milliseconds and converted to microseconds; for example, 40
                // becomes 40000. The render loop divides by 1000 to get 40 back.
                codec.queueInputBuffer(index, 0, offset, pts * 1000, flags)
            }
        } catch (e: Throwable) {
            // Input failures are logged at most once per 2 s per message, and the frame is
            // dropped.
            if (isErrorLogDue(e)) {
                logger.error("$label Failed to dequeue input buffer. cause: ${e.stackTraceToString()}")
            }
        }
    }

    /**
     * Runs on its own single-thread context, which is closed when the job completes. It loops
     * until cancelled by releaseCodec, draining output with a 2000 µs wait per call.
     */
    fun startRenderLoop(codec: MediaCodec): Job {
        val renderContext = newFixedThreadPoolContext(1, "examplecam.player.h26x.render")
        return GlobalScope.launch(renderContext) {
        val lastErrorLogTimes = mutableMapOf<Int, Long>()
        var lastExceptionLogTime = 0L
        do {
            try {
                val bufferInfo = MediaCodec.BufferInfo()
                val outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 2000L)
                // A non-negative id is a decoded frame. It is reported, timed, optionally paced,
                // profiled and then released, and it is rendered only while a surface is set.
                if (outputBufferId >= 0) {
                    logger.verbose("$label MediaCodec outputBufferId: $outputBufferId")
                    callback?.onFrameRendered(
                        bufferInfo.presentationTimeUs / 1000,
                        width,
                        height,
                        keyframeSeen
                    )
                    statsRecorder.afterDecode(bufferInfo.presentationTimeUs / 1000)
                    // 是否解码按帧频播放
                    if (config?.isDecodeTimed() == true) {
                        // Pacing is clamped at zero, so a frame that is already late is released
                        // immediately.
                        delay(
                            max(
                                0L,
                                frameClock.delayFor(bufferInfo.presentationTimeUs / 1000)
                            )
                        )
                    }
                    CodecProfiler.logEvent(
                        TraceStage.RENDER, bufferInfo.presentationTimeUs / 1000, sensorId
                    )
                    codec.releaseOutputBuffer(outputBufferId, surface != null)
                } else {
                    // Negative ids are status codes. A format change logs the new MIME type, size
                    // and rate; every status code is then logged at most once per 6 s per code.
                    if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        val newFormat = codec.outputFormat
                        val mime = newFormat.getString(MediaFormat.KEY_MIME)
                        val w = newFormat.getInteger(MediaFormat.KEY_WIDTH)
                        val h = newFormat.getInteger(MediaFormat.KEY_HEIGHT)
                        // The frame-rate key can be absent from the output format, in which case
                        // it is logged as null.
                        val fr = try {
                            newFormat.getInteger("frame-rate")  // MediaFormat.KEY_FRAME_RATE
                        } catch (e: Exception) {
                            null
                        }
                        logger.info("$label MediaCodec output format changed: $mime, $w" +
                                "x$h@$fr")
                    }
                    val now = System.currentTimeMillis()
                    val last = lastErrorLogTimes[outputBufferId] ?: 0L
                    if (now - last > 6000) {
                        lastErrorLogTimes[outputBufferId] = now
                        logger.verbose("$label dequeue codec error, code: $outputBufferId")
                    }
                }
            } catch (e: Throwable) {
                // Exceptions are logged at most once per 6 s. Cancellation thrown by delay lands
                // here too; isActive is then false, so the loop ends without another delay.
                val now = System.currentTimeMillis()
                if (now - lastExceptionLogTime > 6000) {
                    lastExceptionLogTime = now
                    logger.error("$label Failed to dequeue output buffer. cause: ${e.stackTraceToString()}")
                }
                if (isActive) {
                    // The short pause stops a codec that keeps throwing from spinning the thread.
                    delay(2)
                }
            }
        } while (isActive)
        logger.info("exit render thread for mediacodec, ${codec.hashCode()}")
    }.also { job -> job.invokeOnCompletion { renderContext.close() } }
    }

    /**
     * Records the switch time even if no codec ends up being made. Only a valid surface and a
     * known type produce a decoder; any type other than H265 is treated as AVC.
     */
    fun createDecoder(type: CodecType, spsInfo: SpsInfo) {
        lastSwitchTime = Clock.currentTimeMillis(false)
        val frameRate = spsInfo.frameRate?.ratio
        logger.info("$label Creating MediaCodec $type decoder. Width: ${spsInfo.width}" +
                " Height: ${spsInfo.height}, FrameRate: $frameRate, surface:${surface?.isValid}")
        if (surface?.isValid == true && type != CodecType.UNKNOWN) {
            val mime = if (type == CodecType.H265) {
                MediaFormat.MIMETYPE_VIDEO_HEVC
            } else {
                MediaFormat.MIMETYPE_VIDEO_AVC
            }

            val format = MediaFormat.createVideoFormat(mime, spsInfo.width, spsInfo.height)
            // The max width and height are set to the stream size itself, so the decoder is sized
            // exactly for this SPS.
            format.setInteger(MediaFormat.KEY_MAX_WIDTH, spsInfo.width)
            format.setInteger(MediaFormat.KEY_MAX_HEIGHT, spsInfo.height)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1)
            }
            // The frame rate is added only when it is positive, leaving the codec default for a
            // missing or zero SPS rate.
            if (frameRate != null && frameRate > 0) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            }

            val decoder = MediaCodec.createDecoderByType(mime)
            logger.info("$label Init mediacodec, ${decoder.hashCode()}")
            // State is committed only after configure and start succeed. On failure the half-built
            // decoder is released, codec stays null and the fallback takes over.
            try {
                decoder.configure(format, surface, null, 0)
                decoder.start()
                codecName = decoder.name
                this.decodeJob = startRenderLoop(decoder)
                codecType = type
                width = spsInfo.width
                height = spsInfo.height
                this.frameRate = spsInfo.frameRate?.ratio ?: this.frameRate
                this.codec = decoder
            } catch (e: Exception) {
                logger.error(
                    "$label configure/start decoder failed:" +
                            " ${e.stackTraceToString()}."
                )
                try {
                    decoder.release()
                } catch (releaseErr: Exception) {
                    logger.warning("$label Failed to release failed decoder: ${releaseErr.message}")
                }
                this.codec = null
                // fallback
                enableFallbackEngine()
            }
        }
        // 重置解码时钟
        frameClock.reset()
    }

    /**
     * Marks the fallback active, notifies the switcher with true, and initialises the fallback
     * only on first use. With no fallback engine, only the flag changes.
     */
    fun enableFallbackEngine() {
        fallbackEnabled = true
        val engine = fallbackEngine
        logger.info("$label enableFallbackCodecEngine: $codecName -> ${engine?.id}")
        engine?.let {
            engineSwitcher?.invoke(this, it, true)
            logger.info("$label isFallbackCodecEngineInitialized:${fallbackInitialized}")
            if (!fallbackInitialized) {
                it.initCodec()
                fallbackInitialized = true
            }
        }
    }

    /**
     * Only clears the flag and notifies the switcher with false; the fallback engine itself stays
     * initialised and unreleased.
     */
    fun disableFallbackEngine() {
        fallbackEnabled = false
        val engine = fallbackEngine
        logger.info("$label disableFallbackCodecEngine: ${engine?.id} -> $codecName")
        engine?.let {
            engineSwitcher?.invoke(this, engine, false)
        }
    }
}

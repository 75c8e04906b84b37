/*
 * Fakes the device's video hardware for Robolectric so an export can run end to end. A codec
 * configured through CodecSurfaces registers its input surface in CodecSurfaces.inputs; Egl
 * records each EGL window surface built over such a surface in windows, and EglExt stores the next
 * presentation time in times. On eglSwapBuffers the window is looked up, its encoder queues one
 * mid-grey YUV frame of the configured size, and the encoder callback registered in addEncoder
 * turns it into a key sample. Muxer and Extractor write and read the resulting mp4 through LibMov
 * and mp4parser. eglDestroySurface removes a surface from all three maps.
 */
package host

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.view.Surface
import com.melsatra.sdk.mov.kni.LibMov
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox
import org.mp4parser.boxes.sampleentry.VisualSampleEntry
import org.mp4parser.muxer.Track
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowGLES20
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the device's video hardware as the export uses it: an H.264 encoder that takes its
 * frames from an input surface, the GPU's EGL window surfaces, GL ES version and GL limits, the decoders' output
 * surfaces, and the platform's mp4 muxer and extractor (which hand on to mp4parser). Each frame the
 * renderer swaps into an encoder's surface becomes one plain YUV frame of the surface's size,
 * which the encoder turns into one key sample (SPS, PPS, IDR).
 */
object VideoDeviceStandIn {
    /**
     * Upper size bound for the listed encoder and for its input buffer size.
     */
    private const val MAX_WIDTH = 1920
    /**
     * With 16x16 blocks, 1920x1088 is 120x68 = 8160 blocks; that is the top of block-count-range,
     * and 8160 x 60 frames per second gives the 489600 in blocks-per-second-range.
     */
    private const val MAX_HEIGHT = 1088
    /**
     * Fixed parameter sets. They are written ahead of every key sample and form the track config
     * of clips from makeClip.
     */
    private val SPS = byteArrayOf(0x67, 0x42, 0x00, 0x1e, 0x95.toByte(), 0xa0.toByte(), 0x50, 0x7f, 0x20)
    private val PPS = byteArrayOf(0x68, 0xce.toByte(), 0x38, 0x80.toByte())
    /**
     * The four-byte Annex B start code put in front of each NAL unit written or read here.
     */
    private val START = byteArrayOf(0, 0, 0, 1)

    /** Lists the encoder in MediaCodecList, with the surface colour format, and has Robolectric's codec run it. */
    fun addEncoder() {
        val avc = MediaFormat.MIMETYPE_VIDEO_AVC
        val limits = MediaFormat.createVideoFormat(avc, MAX_WIDTH, MAX_HEIGHT).apply {
            setString("size-range", "16x16-${MAX_WIDTH}x$MAX_HEIGHT")
            setString("alignment", "2x2")
            setString("block-size", "16x16")
            setString("block-count-range", "1-8160")
            setString("blocks-per-second-range", "1-489600")
            setString("bitrate-range", "1-40000000")
            setString("frame-rate-range", "1-60")
        }
        val level = MediaCodecInfo.CodecProfileLevel().apply {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
            this.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41
        }
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(limits)
            .setProfileLevels(arrayOf(level)).setIsEncoder(true).setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("standin.avc.encoder").setIsEncoder(true).setCapabilities(caps).build())
        // The input buffer holds the largest 4:2:0 frame: 1920 x 1088 x 3 / 2 = 3,133,440 bytes.
        // Only a non-empty input produces output, so the empty end-of-stream buffer yields no
        // sample.
        val encoder = ShadowMediaCodec.CodecConfig(MAX_WIDTH * MAX_HEIGHT * 3 / 2, 64 * 1024) { i, o -> if (i.hasRemaining()) o.put(keySample(i)) }
        ShadowMediaCodec.addEncoder(avc, encoder)
        // Registered a second time under the name listed in MediaCodecList, so lookups by mime
        // type and by codec name reach the same config.
        ShadowMediaCodec.addEncoder("standin.avc.encoder", encoder)
    }

    /** The GPU's OpenGL ES version as the ActivityManager reports it (3.0, whose ES 2 calls the stand-in serves). */
    fun declareGlEs(context: Context) {
        val configuration = ConfigurationInfo().apply { reqGlEsVersion = 0x30000 }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setDeviceConfigurationInfo(configuration)
    }

    /** One key sample in Annex B whose slice carries the frame's mean luma. */
    private fun keySample(frame: ByteBuffer): ByteArray {
        var sum = 0L
        val count = frame.remaining()
        // This averages every byte of the buffer, chroma planes included, and drains it, leaving
        // the caller's buffer with nothing remaining.
        while (frame.hasRemaining()) sum += frame.get().toInt() and 0xff
        // An empty buffer gives 0 instead of dividing by zero. A frame filled with 0x80 gives 128,
        // stored as the slice's last byte.
        val luma = if (count == 0) 0 else (sum / count).toInt()
        return START + SPS + START + PPS + START + byteArrayOf(0x65, 0x88.toByte(), 0x84.toByte(), luma.toByte())
    }

    /** Writes an H.264 clip of the given size and length, 30 frames a second, as a camera would have recorded it. */
    fun makeClip(path: String, width: Int, height: Int, durationMs: Long) {
        val mov = LibMov()
        val offset = longArrayOf(0)
        val handle = longArrayOf(0)
        // createMp4Writer fills offset and handle, which every later LibMov call reads. A failure
        // throws IllegalStateException("clip_not_writable").
        check(mov.createMp4Writer(offset, handle, path, false, false)) { "clip_not_writable" }
        val config = START + SPS + START + PPS
        val track = mov.addVideoTrack(handle[0], 33, width, height, config, config.size)
        // Frame times round up to the millisecond and the last frame lasts as long as the one before
        // it, so the clip covers durationMs (12000 ms: 360 frames, the last at 11967 ms for 33 ms).
        for (frame in 0 until (durationMs * 30 + 999) / 1000) {
            // Each frame carries its own index (mod 256) as its mean, so frame 300 carries 44 and
            // neighbouring frames differ.
            val sample = keySample(ByteBuffer.wrap(ByteArray(16) { frame.toByte() }))
            // Times are frame*1000/30 rounded up: frame 1 is at 34 ms, frame 2 at 67 ms, frame 3
            // at 100 ms. Decode and presentation times are the same.
            val timeMs = (frame * 1000 + 29) / 30
            mov.writeFrame(handle[0], 33, track, timeMs, timeMs, sample, sample.size)
        }
        // The file is complete only after finish.
        mov.finish(offset[0], handle[0])
    }

    /** MediaCodec as the device runs it: an encoder's input surface, its end of input, and decoders rendering into SurfaceTextures. */
    @Implements(MediaCodec::class)
    class CodecSurfaces : ShadowMediaCodec() {
        /**
         * This is the codec being shadowed. queue goes through its public input-buffer calls, so
         * Robolectric's codec sees ordinary input.
         */
        @RealObject
        private lateinit var codec: MediaCodec
        /**
         * The decoder's render target, used by releaseOutputBuffer to find a SurfaceTexture.
         */
        private var output: Surface? = null
        /**
         * Bytes in one 4:2:0 frame at the configured size. It stays 0 if the format had no
         * KEY_WIDTH; swapped frames are then empty and the encoder emits nothing.
         */
        private var size = 0

        @Implementation
        protected fun configure(format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
            output = surface
            // The format's raw key/value map is read reflectively so native_configure gets the
            // same keys; a null format passes an empty map.
            val map = format?.let { ReflectionHelpers.callInstanceMethod<Map<String, Any>>(it, "getMap") } ?: emptyMap()
            if (format != null && format.containsKey(MediaFormat.KEY_WIDTH)) {
                // For 320x240 this is 320 x 240 x 3 / 2 = 115200 bytes. KEY_HEIGHT must be present
                // whenever KEY_WIDTH is.
                size = format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2
            }
            // Hands on to the shadow's own native_configure, so Robolectric's codec is still
            // configured.
            native_configure(map.keys.toTypedArray(), map.values.toTypedArray(), surface, crypto, null, flags)
        }

        @Implementation
        protected fun createInputSurface(): Surface =
            Surface(SurfaceTexture(0)).also { inputs[it] = this }

        /**
         * End of input is an empty buffer flagged END_OF_STREAM.
         */
        @Implementation
        protected fun signalEndOfInputStream() = queue(ByteArray(0), 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)

        /** A frame rendered to a decoder's surface reaches its SurfaceTexture's listener. */
        @Implementation
        override fun releaseOutputBuffer(index: Int, render: Boolean) {
            // The base release runs first, so the buffer is returned even when no texture is
            // notified.
            super.releaseOutputBuffer(index, render)
            val texture = output?.let { shadowOf(it).surfaceTexture }
            if (render && texture != null) {
                // The frame-available event is raised through SurfaceTexture's static
                // postEventFromNative, called reflectively with a weak reference as native code
                // would.
                ReflectionHelpers.callStaticMethod<Any>(SurfaceTexture::class.java, "postEventFromNative",
                    ClassParameter.from(WeakReference::class.java, WeakReference(texture)))
            }
        }

        fun queue(frame: ByteArray, timeUs: Long, flags: Int) {
            // This waits up to one second for a free input buffer, on the thread that called
            // eglSwapBuffers.
            val index = codec.dequeueInputBuffer(1_000_000L)
            // If no buffer frees up, an IllegalStateException reaches the renderer's swap.
            check(index >= 0) { "encoder_input_unavailable" }
            codec.getInputBuffer(index)!!.put(frame)
            // The queued size is the whole frame, and the time is in microseconds.
            codec.queueInputBuffer(index, 0, frame.size, timeUs, flags)
        }

        /** The frame swapped into the input surface. */
        fun frame(timeNs: Long) = queue(ByteArray(size) { 0x80.toByte() }, timeNs / 1000, 0)

        companion object {
            // Shared by the codec shadow and Egl and written from more than one thread, hence a
            // concurrent map. Entries are added in createInputSurface and removed in
            // eglDestroySurface.
            val inputs = ConcurrentHashMap<Surface, CodecSurfaces>()
        }
    }

    /** EGL over the GPU: one display, config and context, pbuffers, and window surfaces over an encoder's input surface, where a swap hands the drawn frame to the encoder. */
    @Implements(EGL14::class)
    class Egl {
        companion object {
            /**
             * Source of distinct fake native handles: the first is 1001, then 1002, and so on.
             */
            private val next = AtomicLong(1000)
            /**
             * Maps an EGL window surface to the Surface it wraps; only Surface windows are
             * recorded.
             */
            val windows = ConcurrentHashMap<EGLSurface, Surface>()
            /**
             * Holds the presentation time, in nanoseconds, that the next swap on each surface
             * uses.
             */
            val times = ConcurrentHashMap<EGLSurface, Long>()

            /**
             * Builds the EGL object through its constructor that takes a long handle.
             */
            private fun <T> handle(type: Class<T>): T =
                ReflectionHelpers.callConstructor(type, ClassParameter.from(Long::class.javaPrimitiveType, next.incrementAndGet()))

            @JvmStatic
            @Implementation
            fun eglGetDisplay(id: Int): EGLDisplay = display

            /**
             * Created lazily once, so every eglGetDisplay call returns the same display.
             */
            private val display: EGLDisplay by lazy { handle(EGLDisplay::class.java) }

            @JvmStatic
            @Implementation
            fun eglInitialize(display: EGLDisplay?, major: IntArray, majorOffset: Int, minor: IntArray, minorOffset: Int): Boolean {
                // Reports EGL 1.4.
                major[majorOffset] = 1
                minor[minorOffset] = 4
                return true
            }

            @JvmStatic
            @Implementation
            fun eglChooseConfig(display: EGLDisplay?, attributes: IntArray?, attributesOffset: Int, configs: Array<EGLConfig?>, configsOffset: Int,
                                size: Int, count: IntArray, countOffset: Int): Boolean {
                // One config is returned whatever attributes are asked; size is not checked.
                configs[configsOffset] = handle(EGLConfig::class.java)
                count[countOffset] = 1
                return true
            }

            @JvmStatic
            @Implementation
            fun eglCreateContext(display: EGLDisplay?, config: EGLConfig?, share: EGLContext?, attributes: IntArray?, offset: Int): EGLContext =
                handle(EGLContext::class.java)

            @JvmStatic
            @Implementation
            fun eglCreatePbufferSurface(display: EGLDisplay?, config: EGLConfig?, attributes: IntArray?, offset: Int): EGLSurface =
                handle(EGLSurface::class.java)

            @JvmStatic
            @Implementation
            fun eglCreateWindowSurface(display: EGLDisplay?, config: EGLConfig?, window: Any?, attributes: IntArray?, offset: Int): EGLSurface =
                handle(EGLSurface::class.java).also { if (window is Surface) windows[it] = window }

            @JvmStatic
            @Implementation
            fun eglMakeCurrent(display: EGLDisplay?, draw: EGLSurface?, read: EGLSurface?, context: EGLContext?): Boolean = true

            @JvmStatic
            @Implementation
            fun eglSwapBuffers(display: EGLDisplay?, surface: EGLSurface): Boolean {
                // Pbuffers and unrecorded windows swap as a successful no-op.
                val window = windows[surface] ?: return true
                // A recorded Surface that is no encoder's input makes the swap fail.
                val encoder = CodecSurfaces.inputs[window] ?: return false
                // Without a presentation time the frame is at 0. The time is not cleared, so a
                // second swap with no new time reuses it.
                encoder.frame(times[surface] ?: 0L)
                return true
            }

            @JvmStatic
            @Implementation
            fun eglDestroySurface(display: EGLDisplay?, surface: EGLSurface): Boolean {
                // Dropping both entries stops a destroyed window surface from feeding its encoder.
                windows.remove(surface)?.let { CodecSurfaces.inputs.remove(it) }
                times.remove(surface)
                return true
            }
        }
    }

    /** The presentation time of the next frame swapped into a window surface. */
    @Implements(EGLExt::class)
    class EglExt {
        companion object {
            @JvmStatic
            @Implementation
            fun eglPresentationTimeANDROID(display: EGLDisplay?, surface: EGLSurface, timeNs: Long): Boolean {
                // This is read by the next eglSwapBuffers on the same surface.
                Egl.times[surface] = timeNs
                return true
            }
        }
    }

    /** The GPU's limits: 4096-pixel textures and renderbuffers, and external (camera and decoder) textures. */
    @Implements(GLES20::class)
    class Gles : ShadowGLES20() {
        companion object {
            @JvmStatic
            @Implementation
            fun glGetIntegerv(name: Int, values: IntArray, offset: Int) {
                // Any other name leaves values untouched.
                if (name == GLES20.GL_MAX_TEXTURE_SIZE || name == GLES20.GL_MAX_RENDERBUFFER_SIZE) values[offset] = 4096
            }

            @JvmStatic
            @Implementation
            fun glGetString(name: Int): String? = if (name == GLES20.GL_EXTENSIONS) "GL_OES_EGL_image_external" else null
        }
    }

    /** MediaMuxer writing an mp4 through LibMov's mp4parser writer; a track is made at its first sample, with the parameter sets it carries. */
    @Implements(MediaMuxer::class)
    class Muxer {
        /**
         * One LibMov writer per muxer. offset and handle are out-parameters filled at construction
         * and passed back on each call.
         */
        private val mov = LibMov()
        private val offset = longArrayOf(0)
        private val handle = longArrayOf(0)
        /**
         * Indexed by the track index that addTrack returns.
         */
        private val formats = mutableListOf<MediaFormat>()
        /**
         * Maps a muxer track index to LibMov's track id, created at that track's first sample.
         */
        private val tracks = mutableMapOf<Int, Int>()
        private var started = false
        private var closed = false

        @Implementation
        protected fun __constructor__(path: String, format: Int) {
            // An unwritable path throws IOException, as the platform muxer does.
            if (!mov.createMp4Writer(offset, handle, path, false, false)) throw java.io.IOException("Failed to open $path")
        }

        @Implementation
        protected fun addTrack(format: MediaFormat): Int {
            // Adding a track after start throws IllegalStateException.
            check(!started) { "Muxer is not initialized." }
            require(format.getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_VIDEO_AVC) { "Unsupported mime" }
            formats += format
            // The first track is 0, the second 1.
            return formats.size - 1
        }

        @Implementation
        protected fun start() {
            // start needs at least one track and cannot be called twice.
            check(!started && formats.isNotEmpty()) { "Can't start due to wrong state." }
            started = true
        }

        @Implementation
        protected fun writeSampleData(track: Int, data: ByteBuffer, info: MediaCodec.BufferInfo) {
            check(started) { "Can't write, muxer is not started" }
            // Copies info.size bytes from info.offset through a duplicate, leaving the caller's
            // buffer position unchanged.
            val bytes = ByteArray(info.size).also { data.duplicate().position(info.offset).get(it) }
            val id = tracks.getOrPut(track) {
                val format = formats[track]
                val config = listOf("csd-0", "csd-1").mapNotNull { format.getByteBuffer(it) }
                    .fold(ByteArray(0)) { acc, b -> acc + ByteArray(b.remaining()).also { b.duplicate().get(it) } }.let { if (it.isEmpty()) bytes else it }
                // The format must carry KEY_WIDTH and KEY_HEIGHT.
                mov.addVideoTrack(handle[0], 33, format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), config, config.size)
            }
            // LibMov keeps milliseconds: times round up, as the clips' do, so 30 frames a second end on the second.
            val timeMs = (info.presentationTimeUs + 999) / 1000
            // For example, 33,333 µs becomes 34 ms and 1,000,000 µs becomes 1000 ms; the same time
            // is used for decode and presentation.
            mov.writeFrame(handle[0], 33, id, timeMs, timeMs, bytes, bytes.size)
        }

        @Implementation
        protected fun stop() {
            check(started) { "Can't stop due to wrong state." }
            // The mp4 is written out and closed here.
            mov.finish(offset[0], handle[0])
            started = false
            closed = true
        }

        @Implementation
        protected fun release() {
            // After stop this does nothing more. Without a start, the writer is still finished
            // once, and closed keeps it from being finished again.
            if (started) stop() else if (!closed) { closed = true; mov.finish(offset[0], handle[0]) }
        }
    }

    /** MediaExtractor reading an mp4 with mp4parser: video tracks, their format and their samples in Annex B. */
    @Implements(MediaExtractor::class)
    class Extractor {
        private var tracks: List<Track> = emptyList()
        private var selected = -1
        private var next = 0

        @Implementation
        protected fun setDataSource(path: String) {
            tracks = try {
                // Any parse failure is rethrown as IOException with the cause attached.
                MovieCreator.build(path).tracks
            } catch (e: Exception) {
                throw java.io.IOException("Failed to instantiate extractor.", e)
            }
        }

        @Implementation
        protected fun getTrackCount() = tracks.size

        @Implementation
        protected fun getTrackFormat(index: Int): MediaFormat {
            val track = tracks[index]
            // Only the first sample entry is used. A non-visual track gets octet-stream as its
            // mime and no size.
            val entry = track.sampleEntries.first() as? VisualSampleEntry
            val format = MediaFormat()
            format.setString(MediaFormat.KEY_MIME, if (entry?.type == "avc1") MediaFormat.MIMETYPE_VIDEO_AVC else "application/octet-stream")
            // Microseconds from the track's timescale: a duration of 12000 at timescale 1000 gives
            // 12,000,000.
            format.setLong(MediaFormat.KEY_DURATION, track.duration * 1_000_000 / track.trackMetaData.timescale)
            if (entry != null) {
                format.setInteger(MediaFormat.KEY_WIDTH, entry.width)
                format.setInteger(MediaFormat.KEY_HEIGHT, entry.height)
                entry.getBoxes(AvcConfigurationBox::class.java).firstOrNull()?.let { avcC ->
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(START + avcC.sequenceParameterSets.first().let { ByteArray(it.remaining()).also { b -> it.duplicate().get(b) } }))
                }
            }
            return format
        }

        @Implementation
        protected fun selectTrack(index: Int) {
            // Selecting a track restarts reading at its first sample; only one track is read at a
            // time.
            selected = index
            next = 0
        }

        /** Seeks to the last key sample at or before the time (all modes alike). */
        @Implementation
        protected fun seekTo(timeUs: Long, mode: Int) {
            // Without a selected track, seeking does nothing.
            val track = tracks.getOrNull(selected) ?: return
            var index = 0
            // Steps forward to the last sample starting at or before timeUs, then back to a key
            // sample. Each timeOf call sums earlier durations, so a seek costs quadratic time in
            // the sample count.
            while (index + 1 < track.samples.size && timeOf(track, index + 1) <= timeUs) index++
            while (index > 0 && !isKey(track, index)) index--
            next = index
        }

        private fun timeOf(track: Track, index: Int) =
            track.sampleDurations.take(index).sum() * 1_000_000 / track.trackMetaData.timescale

        /**
         * Sync sample numbers are 1-based and sorted, as the binary search needs. A track without
         * a sync table counts every sample as key.
         */
        private fun isKey(track: Track, index: Int) = track.syncSamples?.let { it.binarySearch(index + 1L) >= 0 } ?: true

        @Implementation
        protected fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
            val track = tracks.getOrNull(selected) ?: return -1
            if (next >= track.samples.size) return -1
            // Samples hold NAL units with 4-byte big-endian length prefixes; each prefix is
            // replaced by a start code.
            val sample = track.samples[next].asByteBuffer()
            buffer.position(offset)
            while (sample.remaining() > 4) {
                // minOf keeps a length that runs past the sample's end from over-reading; the loop
                // stops once 4 or fewer bytes remain.
                val unit = ByteArray(minOf(sample.int, sample.remaining())).also { sample.get(it) }
                buffer.put(START).put(unit)
            }
            val size = buffer.position() - offset
            // Position and limit bracket exactly the sample just written; reading does not advance
            // to the next sample.
            buffer.position(offset).limit(offset + size)
            return size
        }

        @Implementation
        protected fun getSampleTime(): Long {
            val track = tracks.getOrNull(selected) ?: return -1
            // -1 marks no selection or the end of the track.
            return if (next < track.samples.size) timeOf(track, next) else -1
        }

        @Implementation
        protected fun getSampleFlags(): Int {
            val track = tracks.getOrNull(selected) ?: return 0
            // Only key samples carry the sync flag.
            return if (next < track.samples.size && isKey(track, next)) MediaExtractor.SAMPLE_FLAG_SYNC else 0
        }

        @Implementation
        protected fun advance(): Boolean {
            val track = tracks.getOrNull(selected) ?: return false
            // Returns false once the read position passes the last sample, and stays there on
            // later calls.
            if (next < track.samples.size) next++
            return next < track.samples.size
        }

        @Implementation
        protected fun release() {
            // Closes each track's data before the list is dropped.
            tracks.forEach { it.close() }
            tracks = emptyList()
        }
    }
}

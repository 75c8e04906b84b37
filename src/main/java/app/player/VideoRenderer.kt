/*
 * Feeds frames of a video track into a surface renderer and reports them to delegates. attachTrack
 * creates one surface sink on the main thread and adds it to the track. The sink then calls back
 * into this class, which forwards size changes and resets to delegates and turns each progress
 * callback into a renderFrame call with a rebased timestamp. captureFrame uses the same sink to
 * grab one frame as JPEG, and detachTrack releases the sink so that a later attach builds a new
 * one. setTimeBase sets the base that later timestamps are offset from.
 */
package app.player

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import app.live2.Renderer
import app.rtc.ConnectionStatsListener
import app.rtc.SurfaceSink
import app.rtc.VideoTrack2
import app.surface.SurfaceRenderer
import decode.timing.CodecFormat
import decode.timing.EncodedFrame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import logging.Logger
import org.webrtc.EglRenderer
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.coroutines.resume

class VideoRenderer(
    private val renderer: Renderer
) : ConnectionStatsListener {

    private var timeBaseNs: Long = 0
    /**
     * Sink time of the first frame after the last time-base change; 0 means it is not yet
     * recorded.
     */
    private var frameTimeOrigin: Long = 0
    private var sink: SurfaceSink? = null
    private val delegates = mutableSetOf<RendererDelegate>()

    override fun onSizeChanged(width: Int, height: Int) {
        // Iterates a copy, so a delegate added during a callback does not disturb the loop.
        val safeDelegates = delegates.toList()
        safeDelegates.forEach {
            it.onVideoSize(width, height)
        }
    }

    override fun onProgress(width: Int, height: Int, time: Long) {
        if (frameTimeOrigin == 0L) {
            frameTimeOrigin = time
        }
        // Example: with base 5000 and first time 1000, a later time of 1400 gives pts 5000 + 400 =
        // 5400.
        val frameTime = time - frameTimeOrigin
        renderer.renderFrame(
            width = width,
            height = height,
            pts = timeBaseNs + frameTime,
            hasOSD = true
        )
    }

    override fun onReset() {
        val safeDelegates = delegates.toList()
        safeDelegates.forEach {
            it.onFirstFrameRendered()
        }
    }

    fun addDelegate(delegate: RendererDelegate) {
        delegates.add(delegate)
    }

    fun attachTrack(track: VideoTrack2) {
        if (!renderer.isReleased()) {
            GlobalScope.launch {
                // This exception is raised inside the launched coroutine, not to the caller of
                // attachTrack.
                val target = if (renderer is SurfaceRenderer) {
                    renderer
                } else {
                    throw IllegalArgumentException("${renderer::class.simpleName} is not supported.")
                }
                // An existing sink is reused, so repeated attaches add the same sink to each
                // track.
                sink = sink ?: createSurfaceSink(target.surfaceTexture)
                sink?.let { track.addSink(it) }
            }
        }
    }

    // The sink has to be created on the main thread.
    private suspend fun createSurfaceSink(surfaceTexture: SurfaceTexture): SurfaceSink? {
        return withContext(Dispatchers.Main.immediate) {
            val id = UUID.randomUUID().toString()
            val sink = SurfaceSink(id, this@VideoRenderer)
            sink.initialize()
            sink.setSurface(surfaceTexture)
            sink
        }
    }

    // Releases the sink on the main thread and waits until that is done.
    fun detachTrack(track: VideoTrack2?) {
        runBlocking(Dispatchers.Main.immediate) {
            sink?.let {
                it.release()
                track?.removeSink(it)
            }
            // Clearing sink makes the next attachTrack create a fresh sink.
            sink = null
        }
    }

    // Suspends until the next rendered frame and returns it encoded as JPEG.
    suspend fun captureFrame(): EncodedFrame? {
        // Without an attached sink there is nothing to capture, so it returns null at once.
        val renderer = sink ?: return null

        return suspendCancellableCoroutine { continuation ->
            val frameListener = object : EglRenderer.FrameListener {
                override fun onFrame(bitmap: Bitmap) {
                    GlobalScope.launch {
                        // Compression at quality 100 runs on the default dispatcher, and the
                        // coroutine then resumes with the bytes.
                        val bout = withContext(Dispatchers.Default) {
                            val stream = ByteArrayOutputStream().apply {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
                            }
                            stream.toByteArray()
                                .also { stream.close() }
                        }
                        continuation.resume(
                            value = EncodedFrame(
                                format = CodecFormat.JPEG,
                                byteArray = bout,
                                index = bout.size
                            )
                        )
                    }
                }
            }
            renderer.addFrameListener(frameListener, 1f)
        }
    }

    fun setTimeBase(timeBase: Long) {
        this.timeBaseNs = timeBase
        // Clearing the origin makes the next progress time the new zero, so frames continue from
        // the new base.
        this.frameTimeOrigin = 0
        Logger.debug("Update first frame timebase to $timeBase", tag = VideoRenderer::class.simpleName)
    }
}

/*
 * Draws incoming RGBA video frames onto a Surface, fitted and centred on a black background, and
 * keeps the most recently handled frame so that a screenshot can later be written as a JPEG file.
 * onFrameAvailable passes frames to drawFrameToSurface, which stores the frame in latestFrame
 * under frameLock before drawing. captureScreenshot polls that shared field until a frame with
 * non-zero size appears or one second passes. On API 24 and later the image is read back from the
 * surface with PixelCopy; on older versions the stored frame's buffer is encoded directly. Both
 * paths resume the suspended caller with the file path, or null on failure.
 */
package agora.rtc

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Surface
import androidx.annotation.RequiresApi
import io.agora.base.VideoFrame
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger

/**
 * The surface is both the render target and the PixelCopy source, so on newer devices a screenshot
 * shows what was last drawn, including the black bars.
 */
class VideoScreenshotter(private val surface: Surface, private val eventHandler: Callback) : VideoRenderer {
    private val frameLock = ReentrantLock()
    /**
     * Written on the thread that delivers frames and read by the waiting coroutine; frameLock
     * guards that handoff.
     */
    private var latestFrame: VideoFrame? = null

    /**
     * Returns true only when a frame was drawn and posted. A null input, a value that is not a
     * VideoFrame, a non-RGBA buffer, an invalid surface or a render exception all give false.
     */
    override fun onFrameAvailable(frameWithInfo: FrameWithInfo?): Boolean {
        if (frameWithInfo != null) {
            val frame = frameWithInfo.value as? VideoFrame
            if (frame != null) {
                return drawFrameToSurface(frame, frameWithInfo.info)
            }
        }
        return false
    }

    override fun release() {}

    private fun computeFitRect(
        canvasWidth: Int,
        canvasHeight: Int,
        imageWidth: Int,
        imageHeight: Int
    ): Rect {
        val canvasAspect = canvasWidth.toFloat() / canvasHeight.toFloat()
        val imageAspect = imageWidth.toFloat() / imageHeight.toFloat()

        val rect = Rect()

        // Example: a 1280x720 image (aspect 1.778) on a 1080x1920 canvas (aspect 0.5625) takes
        // this branch. scaledHeight = 1080 / 1.778 = 607, top = (1920 - 607) / 2 = 656, giving the
        // rect (0, 656, 1080, 1263).
        if (imageAspect > canvasAspect) {
            // Image is wider than canvas, scale to fit width
            val scaledHeight = (canvasWidth / imageAspect).toInt()
            val top = (canvasHeight - scaledHeight) / 2
            rect.set(0, top, canvasWidth, top + scaledHeight)
        } else {
            // Image is taller than canvas, scale to fit height
            val scaledWidth = (canvasHeight * imageAspect).toInt()
            // Example: a 720x1280 image on a 1920x1080 canvas gives scaledWidth = 1080 * 0.5625 =
            // 607 and left = 656. Equal aspects also land here and fill the whole canvas.
            val left = (canvasWidth - scaledWidth) / 2
            rect.set(left, 0, left + scaledWidth, canvasHeight)
        }

        return rect
    }

    override suspend fun captureScreenshot(path: String): String? {
        // The number of frames for the screenshot has not been arrived, need to wait.
        val lastFrame = waitLatestFrame(1000, 20)
        // Waits up to 1000 ms, polling every 20 ms. The size check repeats isFrameValid, so a
        // timeout and an unusable frame both end with null.
        if (lastFrame == null || lastFrame.rotatedWidth == 0 || lastFrame.rotatedHeight == 0) {
            Logger.debug("Last video frame is null")
            return null
        }

        // Suspends until one branch resumes the continuation. The PixelCopy branch resumes later,
        // from its callback.
        return suspendCancellableCoroutine { continuation ->

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                copyFrameViaPixelCopy(lastFrame, path, continuation)
            } else {
                Logger.warning("PixelCopy is not supported: use copyPixelsFromBuffer.")
                // This fallback encodes the stored frame's own pixels rather than the surface, so
                // it has no letterbox bars. It resumes at once.
                val path = saveFrameAsJpeg(lastFrame, path)
                continuation.resume(path)
            }
        }
    }

    private suspend fun waitLatestFrame(
        totalTimeoutMillis: Long,
        pollIntervalMillis: Long
    ): VideoFrame? {
        return try {
            // withTimeoutOrNull yields null once the limit passes without a valid frame. delay is
            // cancellable, which lets the timeout stop the loop.
            withTimeoutOrNull(totalTimeoutMillis) {
                var frame: VideoFrame?
                do {
                    // Reads under the same lock that drawFrameToSurface holds when it writes.
                    frameLock.withLock { frame = latestFrame }
                    if (isFrameValid(frame)) {
                        break
                    }
                    delay(pollIntervalMillis.milliseconds)
                } while (isFrameValid(frame).not())
                frame
            }
        } catch (e: Throwable) {
            // Cancellation propagates; any other throwable during the wait is logged and mapped to null.
            if (e is CancellationException) throw e
            Logger.error(
                "Failed to get last video frame for screenshot. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
            return null
        }
    }

    private fun isFrameValid(frame: VideoFrame?): Boolean {
        return frame != null && frame.rotatedWidth != 0 && frame.rotatedHeight != 0
    }

    private fun drawFrameToSurface(
        frame: VideoFrame?,
        info: VideoFrameInfo?,
    ): Boolean {
        frame ?: return false

        val buffer = frame.buffer
        // The ARGB_8888 bitmap is sized to the rotated dimensions, so the buffer is expected to
        // hold width × height × 4 bytes.
        if (buffer is VideoFrame.RgbaBuffer) {
            val bitmap = Bitmap.createBitmap(frame.rotatedWidth, frame.rotatedHeight, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer.data)

            // Save the last frame for screenshot.
            frameLock.withLock { latestFrame = frame }

            // Render the screenshot onto the SurfaceView.
            try {
                if (surface.isValid) {
                    val canvas = surface.lockCanvas(null)
                    // Opaque black fills the areas outside the rect that computeFitRect returns.
                    canvas.drawColor(0xFF000000.toInt())
                    canvas.drawBitmap(
                        bitmap,
                        null,
                        computeFitRect(
                            canvasWidth = canvas.width,
                            canvasHeight = canvas.height,
                            imageWidth = frame.rotatedWidth,
                            imageHeight = frame.rotatedHeight,
                        ), null
                    )
                    surface.unlockCanvasAndPost(canvas)
                    // Reached only after the canvas has been posted, so onRendered means the frame
                    // is on screen.
                    eventHandler.onRendered(info = info)
                    return true
                }
            } catch (e: Throwable) {
                Logger.error(
                    "Failed to render image. cause: ${e.message}",
                    tag = this::class.simpleName
                )
            }
        } else {
            Logger.error(
                "Failed to render image. cause: buffer is not RgbaBuffer." +
                        " buffer:${buffer::class.simpleName}",
                tag = this::class.simpleName
            )
        }
        return false
    }

    /**
     * Returns the path on success. It returns null for a non-RGBA buffer, null data, or any
     * exception while building, compressing or writing the image.
     */
    private fun saveFrameAsJpeg(lastFrame: VideoFrame, path: String): String? {
        val buffer = lastFrame.buffer
        if (buffer !is VideoFrame.RgbaBuffer) {
            return null
        }

        val data = buffer.data ?: return null
        try {
            val bitmap = Bitmap.createBitmap(
                lastFrame.rotatedWidth, lastFrame.rotatedHeight,
                Bitmap.Config.ARGB_8888
            )
            bitmap.copyPixelsFromBuffer(data)

            val baos = ByteArrayOutputStream()
            // Saving as JPEG, so don't need to consider the alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // Opening the file this way replaces any existing content at the path with the full
            // JPEG.
            FileOutputStream(File(path)).use { outputStream ->
                baos.writeTo(outputStream)
            }
            return path
        } catch (e: Exception) {
            Logger.error(
                "Failed to save screenshot. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
            return null
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun copyFrameViaPixelCopy(
        lastFrame: VideoFrame,
        path: String,
        continuation: CancellableContinuation<String?>
    ) {
        // Resumes with null at once, so the caller does not wait for a copy that cannot run.
        if (surface.isValid.not()) {
            Logger.error("Surface is not valid for screenshot.", tag = this::class.simpleName)
            continuation.resume(null)
            return
        }

        // PixelCopy scales the whole surface content into this frame-sized bitmap.
        val bitmap = Bitmap.createBitmap(lastFrame.rotatedWidth, lastFrame.rotatedHeight, Bitmap.Config.ARGB_8888)
        // The result callback runs on the main looper. onPixelCopyResult moves the file work off
        // that thread.
        PixelCopy.request(
            surface,
            bitmap,
            { copyResult: Int ->
                onPixelCopyResult(
                    bitmap = bitmap,
                    path = path,
                    copyResult = copyResult,
                    continuation = continuation
                )
            },
            Handler(Looper.getMainLooper())
        )
    }

    private fun onPixelCopyResult(
        bitmap: Bitmap,
        copyResult: Int,
        path: String,
        continuation: CancellableContinuation<String?>
    ) {
        Logger.debug("PixelCopy.request result: $copyResult", tag = this::class.simpleName)
        if (copyResult == PixelCopy.SUCCESS) {
            // Compression and the file write run on the IO dispatcher. The continuation is resumed
            // from there with the path or with null.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    FileOutputStream(File(path)).use { fos ->
                        baos.writeTo(fos)
                    }
                    Logger.error("Save screenshot success.")
                    continuation.resume(path)
                } catch (e: Exception) {
                    Logger.error(
                        "Failed to save screenshot. cause: ${e.stackTraceToString()}",
                        tag = this@VideoScreenshotter::class.simpleName
                    )
                    continuation.resume(null)
                }
            }
        } else {
            // Any result code other than SUCCESS ends the screenshot with null.
            Logger.error("Failed to save screenshot.")
            continuation.resume(null)
        }
    }
}

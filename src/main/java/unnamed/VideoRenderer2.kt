/*
 * Wraps a Flutter texture as a video output surface. register obtains a texture on the main
 * thread, surface exposes its producer's Surface, and dispose releases the texture. Each decoded
 * frame enters onFrame, which resizes the producer and notifies a size listener when dimensions
 * change, then hands the PTS to the callback set by the player.
 */
package unnamed

import android.view.Surface

import io.flutter.view.TextureRegistry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoRenderer2(
    val rendererId: String,
) {
    /**
     * Null until register runs and again after dispose. surface throws while it is null.
     */
    var textureRef: TextureHandle? = null
    var rendererCallback: ((Long, Boolean) -> Unit)? = null
    var released = false
    private val textureId: Long?
        get() = textureRef?.id
    /**
     * Both start at 0, so the first frame with a real size always counts as a size change.
     */
    var width = 0
    var height = 0
    var sizeListener: BridgeHandlerRegistry? = null
    val surface: Surface
        get() {
            val texture =
                textureRef ?: error("You must execute init() first to apply a Texture before get Surface.")
            // The cast throws if the holder's producer is not a TextureRegistry.SurfaceProducer.
            return (texture.holder.producer as TextureRegistry.SurfaceProducer).surface
        }

    suspend fun register() {
        val tId = this.rendererId
        // Creation runs on the main dispatcher. immediate skips the redispatch when the caller is
        // already on the main thread.
        textureRef =
            withContext(Dispatchers.Main.immediate) {
                TextureRegistrar.create(tId)
            }
        val v2 = this.textureId

        LogHelper.write(LogHelper.VERBOSE_INSTANCE, "[$tId] register texture with textureId: $v2", "AndroidVideoRenderer", 2)
    }

    suspend fun dispose() {
        val tId = this.rendererId
        LogHelper.write(LogHelper.VERBOSE_INSTANCE, "[$tId] dispose", "AndroidVideoRenderer", 2)

        LogHelper.write(LogHelper.VERBOSE_INSTANCE, "[$tId] release", "AndroidVideoRenderer", 2)
        // Cleared before the registrar release, so surface fails from this point on. released
        // becomes true only after that release returns.
        textureRef = null
        withContext(Dispatchers.Main.immediate) {
            TextureRegistrar.release(tId)
        }
        released = true
    }

    fun onFrame(
        width: Int,
        height: Int,
        pts: Long,
        hasOsd: Boolean,
        frameInfo: FrameInfo,
    ) {
        Log2.trace(
            "Render PTS: $pts, hasOSD: $hasOsd",
            2,
            VideoRenderer2::class.java,
        )
        // For example, a 1280x720 frame after 640x360 frames resizes once, and later 1280x720
        // frames skip this block.
        if (this.width != width || this.height != height) {
            updateSurfaceSize(width, height)
            this.width = width
            this.height = height

            val l = sizeListener
            if (l != null) {
                val tId = this.rendererId
                // Only the renderer currently registered under this id reports size changes.
                if (RendererManager.renderers[tId] != this) {
                    LogHelper.warn("[$tId] onVideoSizeChanged: renderer is removed!", 2, "RendererManager", null)
                } else {
                    val channel = l.channels[tId]
                    if (channel != null) {
                        // The listener runs in its own coroutine, so onFrame does not wait for it.
                        GlobalScope.launch {
                            l.onVideoSizeChanged(channel, tId, width, height, frameInfo)
                        }
                    }
                }
            }
        }
        // Invoked for every frame, whether or not the size changed.
        rendererCallback?.invoke(pts, hasOsd)
    }

    fun setRendererCallback(
        payload: ((Long, Boolean) -> Unit)?,
    ) {
        rendererCallback = payload

        LogHelper.write(LogHelper.VERBOSE_INSTANCE, "[$rendererId] set renderer callback: $payload", "AndroidVideoRenderer", 2)
    }

    fun updateSurfaceSize(
        width: Int,
        height: Int,
    ) {
        val level = LogHelper.VERBOSE_INSTANCE
        try {
            val tId = this.rendererId

            LogHelper.write(
                level,
                "[$tId] updateSurfaceSize" + " -> " + width.toString() + "x" + height.toString() + ", textureId=" + this.textureId,
                "AndroidVideoRenderer",
                2
            )

            // Skipped when no texture is registered. Any Throwable is logged and swallowed, so
            // frame handling continues.
            textureRef?.resize?.invoke(width, height)
        } catch (t: Throwable) {
            val message =
                "Failed to update SurfaceProducer size to ${width}x$height. cause:" + t.message

            Log2.error(
                VideoRenderer2::class.java,
                message,
                null,
                2,
            )
        }
    }
}

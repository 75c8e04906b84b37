package app.live2

import android.graphics.SurfaceTexture

/**
 * A named video output that players draw frames into, backed by a texture once initialize has run.
 */
interface Renderer {
    val name: String

    fun setFrameCallback(callback: ((Long, Boolean) -> Unit)?)

    fun isReleased(): Boolean

    fun setDelegate(delegate: RendererCallbacks?)

    fun renderFrame(width: Int, height: Int, pts: Long, hasOSD: Boolean)

    suspend fun initialize()

    suspend fun release()

    fun getSurfaceTexture(): SurfaceTexture

    fun getTextureId(): Long
}

interface RendererCallbacks {
    fun onVideoSizeChanged(videoRender: Renderer, width: Int, height: Int)
}

/**
 * The renderers allocated through RendererManager, by render id.
 */
object RendererRegistry {
    val renderers = mutableMapOf<String, Renderer>()
}

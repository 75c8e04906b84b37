/*
 * Wraps a bridge texture entry, registered under the renderer's name, as a render target for video
 * frames. initialize must run before getSurfaceTexture, which otherwise throws, or getTextureId,
 * which otherwise returns -1. renderFrame resizes the texture buffer when the frame size changes,
 * tells the delegate, and then passes the PTS and OSD flag to the frame callback. release removes
 * the entry and marks the renderer released.
 */
package app.live2

import android.graphics.SurfaceTexture
import app.bridge.Bridge
import app.bridge.SurfaceTextureEntry
import app.bridge.createEntry
import app.bridge.removeEntry
import app.surface.SurfaceRenderer
import logging.Logger

class AndroidVideoRenderer(override val name: String) : Renderer, SurfaceRenderer {
  private var renderCallback: ((Long, Boolean) -> Unit)? = null
  private var delegate: RendererCallbacks? = null
  private var width: Int = 0
  private var height: Int = 0
  private var released: Boolean = false

  override fun setFrameCallback(callback: ((Long, Boolean) -> Unit)?) {
    renderCallback = callback
    Logger.debug("[$name] set renderer callback: $renderCallback", tag = "AndroidVideoRenderer")
  }

  override fun isReleased(): Boolean {
    return released
  }

  override fun setDelegate(delegate: RendererCallbacks?) {
    this.delegate = delegate
    Logger.debug("[$name] set renderer delegate: $delegate", tag = "AndroidVideoRenderer")
  }

  override fun renderFrame(width: Int, height: Int, pts: Long, hasOSD: Boolean) {
    Logger.verbose(
        "Render PTS: $pts, hasOSD: $hasOSD", tag = AndroidVideoRenderer::class.simpleName)
    // Width and height start at 0, so the first frame with a real size always takes this branch.
    // For example, a 1280x720 frame followed by a 1920x1080 frame resizes the buffer and notifies
    // the delegate once for each size. Repeated frames of the same size skip this branch.
    if (this.width != width || this.height != height) {
      // A failure here, such as calling before initialize, is only logged. The new size is still
      // stored, so the same size is never retried.
      try {
        getSurfaceTexture().setDefaultBufferSize(width, height)
      } catch (e: Throwable) {
        Logger.error(
            "Failed to setDefaultBufferSize", tag = AndroidVideoRenderer::class.simpleName)
      }
      this.width = width
      this.height = height
      // The delegate hears of the new size before the frame callback runs for that frame.
      delegate?.onVideoSizeChanged(videoRender = this, width = width, height = height)
    }

    // This runs for every frame, whether or not the size changed, and does nothing while no
    // callback is set.
    renderCallback?.invoke(pts, hasOSD)
  }

  /** The texture for video render */
  private var textureEntry: SurfaceTextureEntry? = null

  /** Initialize the Renderer with a texture */
  override suspend fun initialize() {
    // The entry is keyed by name, and release removes it by the same name.
    textureEntry = Bridge.createEntry(name)
    val textureId = textureEntry?.id
    val texture = textureEntry?.surfaceTexture
    Logger.debug(
        "[$name] register texture with " + "textureId: $textureId, " + "surfaceTexture: $texture",
        tag = "AndroidVideoRenderer")
  }

  override suspend fun release() {
    dispose()
    Logger.debug("[$name] release", tag = "AndroidVideoRenderer")
    // After this, getSurfaceTexture throws again and getTextureId returns -1.
    textureEntry = null
    Bridge.removeEntry(name)
    released = true
  }

  fun dispose() {
    Logger.debug("[$name] dispose", tag = "AndroidVideoRenderer")
  }

  override fun getSurfaceTexture(): SurfaceTexture {
    return textureEntry?.surfaceTexture
        ?: throw IllegalStateException("You " +
            "must execute init() first to apply a Texture before get Surface texture.")
  }

  override fun getTextureId(): Long {
    // Unlike getSurfaceTexture, a missing entry is only logged here, and -1 is returned.
    return textureEntry?.id ?: run {
      Logger.error(
          "You must " +
              "execute init() first to apply " +
              "a Texture before get texture id.",
          tag = AndroidVideoRenderer::class.simpleName)
      -1L
    }
  }
}

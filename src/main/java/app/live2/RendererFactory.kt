/*
 * Every renderer created here is an AndroidVideoRenderer carrying the given name.
 */
package app.live2

object RendererFactory {
  fun createRenderer(name: String): Renderer {
    return AndroidVideoRenderer(name)
  }
}

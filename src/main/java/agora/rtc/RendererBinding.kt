package agora.rtc

import io.agora.rtc2.video.IVideoFrameObserver

/**
 * A renderer [config] paired with the [callback] that observes its frames.
 */
class RendererBinding(val config: RendererConfig, val callback: IVideoFrameObserver)

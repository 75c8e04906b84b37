package app.texture.bridge

import android.view.Surface
import app.events.EventSink
import surface.SurfaceRenderer
import video.RenderHandler
import agora.rtc.VideoRenderer
import agora.rtc.VideoScreenshotter

// Only sinks backed by a SurfaceTexture can be wrapped in a Surface-based renderer.
fun EventSink.createSurfaceOutput(handler: RenderHandler): VideoRenderer {
    if (this is SurfaceRenderer) {
        val surfaceTexture = this.surfaceTexture
        // Each call wraps the sink's texture in a new Surface.
        return VideoScreenshotter(Surface(surfaceTexture), handler)
    } else {
        // qualifiedName is null for anonymous or local sink classes, so the message may read
        // "null".
        val qualifiedName = this.javaClass.kotlin.qualifiedName
        throw IllegalArgumentException("$qualifiedName is not supported.")
    }
}

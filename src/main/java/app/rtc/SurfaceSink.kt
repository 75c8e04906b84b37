package app.rtc

import android.graphics.SurfaceTexture
import org.webrtc.EglRenderer
import org.webrtc.VideoFrame

/**
 * Draws a track's frames into a SurfaceTexture and tells [listener] of them: onReset on the first
 * frame after initialize, onSizeChanged when the rotated size changes, onProgress on every frame
 * (width, height, frame time in ms).
 */
class SurfaceSink(id: String, private val listener: ConnectionStatsListener) : EglRenderer(id) {
    private var firstFrameRendered = false
    private var width = 0
    private var height = 0

    fun initialize() {
        firstFrameRendered = false
        width = 0
        height = 0
    }

    fun setSurface(surfaceTexture: SurfaceTexture) = createEglSurface(surfaceTexture)

    override fun onFrame(frame: VideoFrame) {
        if (!firstFrameRendered) {
            firstFrameRendered = true
            listener.onReset()
        }
        if (frame.rotatedWidth != width || frame.rotatedHeight != height) {
            width = frame.rotatedWidth
            height = frame.rotatedHeight
            listener.onSizeChanged(width, height)
        }
        listener.onProgress(width, height, frame.timestampNs / 1_000_000)
        super.onFrame(frame)
    }
}

/*
 * Receives frame-rendered callbacks from a BufferRenderer on its own Handler and applies them to
 * the shared FrameOutput. handleMessage unpacks the timestamp and passes it to onFrameRendered.
 * That method either processes the frame, reports size changes, updates counters and sets up the
 * surface on the first frame, or marks end of stream. Results and errors are written back into
 * FrameOutput fields rather than returned.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public final class RenderHandler implements Handler.Callback {
    public final FrameOutput frameOutput;
    public final Handler handler;

    public RenderHandler(FrameOutput frameOutput, BufferRenderer bufferRenderer) {
        this.frameOutput = frameOutput;
        // The handler must exist before registerCallback, which receives it together with this
        // callback.
        this.handler = TimeUtils.createHandler(this);
        bufferRenderer.registerCallback(this, this.handler);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        }
        // the frame time arrives split into its high and low 32 bits
        onFrameRendered((message.arg1 & 0xffffffffL) << 32 | 0xffffffffL & message.arg2);
        return true;
    }

    public void onFrameRendered(long frameTimeUs) {
        FrameOutput output = this.frameOutput;
        VideoSink videoSink = output.videoSink;
        // Callbacks from a handler that is no longer the active one, or arriving while there is no
        // codec, are ignored.
        if (this != output.activeRenderHandler || output.codec == null) {
            return;
        }
        // Long.MAX_VALUE is the end-of-stream marker and only sets endOfStream.
        if (frameTimeUs != Long.MAX_VALUE) {
            try {
                output.processFrame(frameTimeUs);
                VideoFormat newFormat = output.lastVideoSize;
                if (!newFormat.equals(VideoFormat.UNKNOWN) && !newFormat.equals(output.reportedFormat)) {
                    output.reportedFormat = newFormat;
                    videoSink.onVideoSizeChanged(newFormat);
                }
                output.counters.renderedFrameCount++;
                FrameReleaseControl releaseControl = output.releaseControl;
                // This is true only when the state was not already 3, and only then, with a
                // surface present, is the surface handed to the sink.
                boolean firstRenderedFrame = releaseControl.firstFrameState != 3;
                releaseControl.firstFrameState = 3;
                releaseControl.lastReleaseRealtimeUs = TimeUtils.msToUs(SystemClock.elapsedRealtime());
                if (firstRenderedFrame && output.outputSurface != null) {
                    videoSink.setOutputSurface(output.outputSurface);
                    output.surfaceRendered = true;
                }
                output.notifyFrame(frameTimeUs);
                return;
            } catch (RendererException e) {
                // Renderer failures are kept in pendingError instead of propagating out of the
                // handler callback.
                output.pendingError = e;
                return;
            }
        }
        output.endOfStream = true;
    }
}

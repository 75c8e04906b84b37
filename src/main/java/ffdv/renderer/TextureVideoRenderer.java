/*
 * Draws frames from FfmpegVideoDecoder onto a Flutter texture surface as bitmaps. a returns 4 only
 * for formats whose j starts with avc or hevc, and f0 builds a decoder over the two ten-slot
 * arrays. E0 keeps the texture buffer sized to the frame, copies the pixels into a bitmap, draws
 * it on a hardware canvas and then calls u() on the buffer.
 */
package ffdv.renderer;

import W0.q_2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c1.b_2;
import c1.g_2;
import c1.l_2;

import io.flutter.view.TextureRegistry;

import z1.F_2;
import z1.i_2;

public class TextureVideoRenderer extends i_2 {

    public c1.i_2[] inputBuffers = new c1.i_2[10];
    public l_2[] outputBuffers = new l_2[10];

    public TextureRegistry.SurfaceTextureEntry surfaceTextureEntry;
    public TextureVideoRenderer(long allowedJoiningTimeMs, @Nullable Handler eventHandler, @Nullable F_2 eventListener, int maxDroppedFramesToNotify, TextureRegistry.SurfaceTextureEntry surfaceTextureEntry) {
        super(allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFramesToNotify);
        this.surfaceTextureEntry = surfaceTextureEntry;
    }

    /**
     * -1 matches no real frame size, so the first frame always sets the texture size when an entry
     * exists.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    @Override
    public void E0(l_2 outputBuffer, Surface surface) {
        // Resized only on change: going from 1280x720 to 1920x1080 triggers one update, and later
        // 1920x1080 frames skip it.
        if (surfaceTextureEntry != null && (lastWidth != outputBuffer.w || lastHeight != outputBuffer.x)) {
            Log.i("FFDVRenderer", "Updating surface texture size to " + outputBuffer.w +  "x" + outputBuffer.x);
            surfaceTextureEntry.surfaceTexture().setDefaultBufferSize(outputBuffer.w,  outputBuffer.x);
            lastWidth = outputBuffer.w;
            lastHeight = outputBuffer.x;
        }
        // copyPixelsFromBuffer needs w*x*4 bytes from v's position, e.g. 1,228,800 for 640x480.
        Bitmap bitmap = Bitmap.createBitmap(outputBuffer.w, outputBuffer.x, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(outputBuffer.v);

        // With an invalid surface nothing is drawn but u() still runs, so the frame is just not
        // shown.
        if (surface.isValid()) {
            Canvas canvas = surface.lockHardwareCanvas();
            if (canvas.getHeight() != outputBuffer.x || canvas.getWidth() != outputBuffer.w) {
                Log.w("FFDVRenderer", "renderOutputBufferToSurface: canvas size " + canvas.getWidth() + "x" + canvas.getHeight() + " not match outputBuffer size " + outputBuffer.w + "x" + outputBuffer.x);
            }

            // Black first, so any canvas area outside the frame rect shows black.
            canvas.drawColor(Color.BLACK);

            canvas.drawBitmap(bitmap, null, new Rect(0, 0, outputBuffer.w,  outputBuffer.x), null);

            surface.unlockCanvasAndPost(canvas);
        }
        outputBuffer.u();
    }

    @Override
    public void G0(int outputMode) {
        Log.i("FFDVRenderer", "setDecoderOutputMode: " + outputMode + ", No-op");
    }

    @Override
    public int a(@NonNull q_2 format) {
        Log.i("FFDVRenderer", "supportsFormat: " + format.j + ", size=" + format.t + "x" + format.u + ", fps=" + format.v);
        if (format.j != null && (format.j.startsWith("avc") || format.j.startsWith("hevc"))) {
            // format handled
            return 4;
        } else {
            // unsupported type
            return 0;
        }
    }

    @Override
    public g_2 f0(q_2 format, @Nullable b_2 cryptoConfig) {
        try {
            return new FfmpegVideoDecoder(inputBuffers, outputBuffers);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }
}

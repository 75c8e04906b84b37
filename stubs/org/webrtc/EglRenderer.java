// Stand-in for org.webrtc.EglRenderer (the native WebRTC SDK's OpenGL video renderer, which cannot
// load here): it draws nothing; a frame that comes while it holds a surface (as in the SDK, frames
// without one are dropped) hands each pending frame listener (one-shot, as in the SDK) a solid black
// Bitmap of the frame's rotated size times the listener's scale.
package org.webrtc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;

public class EglRenderer implements VideoSink {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static class PendingListener {
        final FrameListener listener;
        final float scale;

        PendingListener(FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    protected final String name;
    private final List<PendingListener> frameListeners = new ArrayList<>();
    private SurfaceTexture surface;

    public EglRenderer(String name) {
        this.name = name;
    }

    public synchronized void createEglSurface(SurfaceTexture surfaceTexture) {
        surface = surfaceTexture;
    }

    public synchronized void addFrameListener(FrameListener listener, float scale) {
        frameListeners.add(new PendingListener(listener, scale));
    }

    public synchronized void release() {
        frameListeners.clear();
        surface = null;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        List<PendingListener> pending;
        synchronized (this) {
            if (surface == null) {
                return;
            }
            pending = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        for (PendingListener p : pending) {
            int width = Math.max(1, (int) (frame.getRotatedWidth() * p.scale));
            int height = Math.max(1, (int) (frame.getRotatedHeight() * p.scale));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            p.listener.onFrame(bitmap);
        }
    }
}

package com.melsatra.nv_video_editor;

import android.graphics.SurfaceTexture;

/**
 * Counts each frame the decoder's SurfaceTexture signals and wakes the decoder waiting for it.
 */
public final class FrameAvailableCallback implements SurfaceTexture.OnFrameAvailableListener {
    public final FrameDecoder decoder;

    public FrameAvailableCallback(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        ConfigImpl signal = decoder.frameSignal;
        synchronized (signal) {
            signal.current++;
            signal.notifyAll();
        }
    }
}

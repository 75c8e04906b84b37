package com.melsatra.nv_video_editor;

import android.media.MediaCodec;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stops the encoder once, so a render loop or drain waiting on it returns. Releasing the codec
 * and the muxer is left to FinishAction.
 */
public final class ReleaseAction {
    public final Holder codecRef;
    public final AtomicBoolean released;

    public ReleaseAction(Holder codecRef, AtomicBoolean released) {
        this.codecRef = codecRef;
        this.released = released;
    }

    public void invoke() {
        MediaCodec codec = (MediaCodec) codecRef.value;
        if (codec == null || !released.compareAndSet(false, true)) {
            return;
        }
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            // A codec that never started or already failed has nothing to stop.
        }
    }
}

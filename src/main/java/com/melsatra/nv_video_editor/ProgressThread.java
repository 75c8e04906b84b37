package com.melsatra.nv_video_editor;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches a running export every 100 ms: once the hand-over holds a failure (a cancel or a stalled
 * frame, which checkStall records) it stops the encoder, so a render loop waiting on either returns.
 */
public final class ProgressThread extends Thread {
    public final AtomicBoolean cancelled;
    public final BitmapEncoderState handoff;
    public final ReleaseAction releaseAction;
    public volatile boolean stopped;

    public ProgressThread(AtomicBoolean cancelled, BitmapEncoderState handoff, ReleaseAction releaseAction) {
        super("nv-video-editor-export-watch");
        this.cancelled = cancelled;
        this.handoff = handoff;
        this.releaseAction = releaseAction;
    }

    @Override
    public void run() {
        while (!stopped) {
            Throwable stall = handoff.checkStall(SystemClock.elapsedRealtime(), cancelled.get());
            if (stall != null) {
                releaseAction.invoke();
                return;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

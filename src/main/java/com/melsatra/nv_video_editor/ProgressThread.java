package com.melsatra.nv_video_editor;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches a running export every 100 ms: on a cancel or a stalled frame it records the failure in
 * the hand-over and stops the encoder, so a render loop waiting on either returns.
 */
public final class ProgressThread extends Thread {
    public final AtomicBoolean cancelled;
    public final FrameHandoff handoff;
    public final ReleaseAction releaseAction;
    public volatile boolean stopped;

    public ProgressThread(AtomicBoolean cancelled, FrameHandoff handoff, ReleaseAction releaseAction) {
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
                synchronized (handoff) {
                    if (handoff.failure == null) {
                        handoff.failure = stall;
                    }
                    handoff.notifyAll();
                }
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

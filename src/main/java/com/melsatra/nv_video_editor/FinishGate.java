package com.melsatra.nv_video_editor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the finish action at most once: at once when the drain has stopped, or, when the export
 * deferred it, as the drain thread ends.
 */
public final class FinishGate {
    public final Object action;
    public final Object fired = new AtomicBoolean(false);
    public final Object deferred = new AtomicBoolean(false);
    public final Object drainFinished = new AtomicBoolean(false);

    public FinishGate(FinishAction action) {
        this.action = action;
    }

    /**
     * Called by the drain thread as it ends.
     */
    public void release() {
        ((AtomicBoolean) drainFinished).set(true);
        if (((AtomicBoolean) deferred).get() && ((AtomicBoolean) fired).compareAndSet(false, true)) {
            ((FinishAction) action).invoke();
        }
    }
}

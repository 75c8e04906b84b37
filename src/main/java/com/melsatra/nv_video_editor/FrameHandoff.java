package com.melsatra.nv_video_editor;

import java.util.concurrent.CancellationException;

/**
 * The hand-over of drawn frames between the render loop and the encoder's drain thread, guarded
 * by its own monitor. The drain thread counts its passes in lastTimestamp, keeps the first failure
 * and closes the hand-over at end of stream; a drawn frame is taken once the drain has passed
 * pendingTimestamp.
 */
public final class FrameHandoff {
    /**
     * How long a frame may wait for the encoder before the writer counts as stalled.
     */
    private static final long STALL_TIMEOUT_MS = 10000L;

    public final Object clock;
    public Object failure;
    public long lastTimestamp;
    public long pendingTimestamp = Long.MIN_VALUE;
    public boolean closed;

    public FrameHandoff(FrameClock clock) {
        this.clock = clock;
    }

    public synchronized HandoffState state() {
        if (failure != null) {
            return HandoffState.FAILED;
        }
        if (closed) {
            return HandoffState.CLOSED;
        }
        if (pendingTimestamp == Long.MIN_VALUE) {
            return HandoffState.IDLE;
        }
        return lastTimestamp >= pendingTimestamp ? HandoffState.DELIVERED : HandoffState.PENDING;
    }

    /**
     * Clears the delivered or abandoned frame, handoff first and then its clock.
     */
    public void reset() {
        synchronized (this) {
            pendingTimestamp = Long.MIN_VALUE;
            FrameClock frameClock = (FrameClock) clock;
            synchronized (frameClock) {
                frameClock.firstFrameAt = Long.MIN_VALUE;
            }
            notifyAll();
        }
    }

    /**
     * The error that stops the drain: a cancelled export, or a frame waiting longer than the
     * stall timeout. Null while neither holds.
     */
    public Throwable checkStall(long now, boolean cancelled) {
        if (cancelled) {
            return new CancellationException("cancelled");
        }
        FrameClock frameClock = (FrameClock) clock;
        synchronized (frameClock) {
            if (frameClock.firstFrameAt != Long.MIN_VALUE && now - frameClock.firstFrameAt > STALL_TIMEOUT_MS) {
                return new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_frame_stalled", 4);
            }
        }
        return null;
    }

    public synchronized void signalEndOfStream() {
        closed = true;
        notifyAll();
    }
}

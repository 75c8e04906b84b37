package com.melsatra.nv_video_editor;

import kotlin.NoWhenBranchMatchedException;

/**
 * The hand-over between the export's render loop and the encoder's drain thread. tracker is the
 * frame-time holder, futureTime the progress a drawn frame waits for (Long.MAX_VALUE for none),
 * currentTime the drain thread's progress, flag end of stream and held the first failure.
 */
public final class BitmapEncoderState {
    public boolean flag;
    public long currentTime;
    public boolean flagAlt;
    // Holds the failure Throwable.
    public Object held;
    // Holds the frame time holder.
    public Object tracker;
    public long futureTime;

    public BitmapEncoderState(FrameClock tracker) {
        this.tracker = tracker;
        this.futureTime = Long.MAX_VALUE;
    }

    public final synchronized void resetDeadline() {
        this.futureTime = Long.MAX_VALUE;
        // Locks this and then the holder, the same order checkStall uses. Resetting to
        // Long.MIN_VALUE makes checkStall report no stall until a new frame time arrives.
        FrameClock positionHolder = (FrameClock) this.tracker;
        synchronized (positionHolder) {
            positionHolder.firstFrameAt = Long.MIN_VALUE;
        }
    }

    public final EncodeState getState() {
        // A stored failure takes priority over end of stream.
        if ((Throwable) this.held != null) {
            return EncodeState.FAILED;
        }
        if (this.flag) {
            return EncodeState.END_OF_STREAM;
        }
        long deadline = this.futureTime;
        // No deadline counts as PENDING. For example, with deadline 100 and currentTime 100, the
        // state is PROGRESSED.
        return (deadline == Long.MAX_VALUE || this.currentTime < deadline) ? EncodeState.PENDING : EncodeState.PROGRESSED;
    }

    public final synchronized void signalEndOfStream() {
        // Only the first call has any effect. If neither flag nor a failure is set, a stalled
        // failure is stored; waiters are woken in both cases.
        if (this.flagAlt) {
            return;
        }
        this.flagAlt = true;
        if (this.flag || (Throwable) this.held != null) {
            notifyAll();
        } else {
            DecodeException failure = new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_drain_terminated_before_eos", 4);
            if ((Throwable) this.held == null) {
                this.held = failure;
                notifyAll();
            }
        }
    }

    public final synchronized Throwable checkStall(long now, boolean cancelled) {
        FrameClock positionHolder = (FrameClock) this.tracker;
        StallReason stallReason;
        synchronized (positionHolder) {
            if (cancelled) {
                stallReason = StallReason.CANCELLED;
            } else {
                long lastFrameTime = positionHolder.firstFrameAt;
                // Cancellation wins. Otherwise a stall needs a recorded frame time and a gap of at
                // least 30000 in now's units; for example, last frame 10000 and now 40000 gives
                // STALLED.
                stallReason = lastFrameTime != Long.MIN_VALUE && now - lastFrameTime >= 30000L ? StallReason.STALLED : StallReason.NONE;
            }
        }
        DecodeException decodeException = null;
        switch (stallReason) {
            case NONE:
                break;
            case CANCELLED:
                decodeException = new DecodeException(ExportFailureKind.CANCELLED, (String) null, 6);
                break;
            case STALLED:
                decodeException = new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_frame_submission_timeout", 4);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The first failure stored is kept. The stored failure, or null, is always returned.
        if (decodeException != null && (Throwable) this.held == null) {
            this.held = decodeException;
            notifyAll();
        }
        return (Throwable) this.held;
    }
}

/*
 * Shares thread state under this object's monitor, in one of two roles chosen by the constructor.
 * In the lease role, obtain hands out numbered BitmapLease objects while flag is set. It reuses
 * the cached Bitmap in held only while tracker is null, and then records that lease's id in
 * tracker. clear drops the claim and recycles the cache. In the frame-clock role, getState
 * classifies progress from currentTime and futureTime. signalEndOfStream and checkStall store only
 * the first failure in held and wake threads waiting on this monitor.
 */
package com.melsatra.nv_video_editor;

import android.graphics.Bitmap;
import kotlin.NoWhenBranchMatchedException;

/**
 * Used two ways. With the FrameClock constructor, tracker is a frame-time holder and futureTime starts at
 * Long.MAX_VALUE. With the no-arg constructor, tracker is a Long lease id or null, and futureTime
 * counts leases starting from 0.
 * The FrameClock use is the hand-over between the export's render loop and the encoder's drain
 * thread: futureTime is the progress a drawn frame waits for, currentTime the drain thread's
 * progress, flag end of stream and held the first failure.
 */
public final class BitmapEncoderState {
    /**
     * obtain returns null unless this is set, and clear resets it. getState reports END_OF_STREAM
     * whenever it is set, ahead of any deadline check.
     */
    public boolean flag;
    /**
     * getState compares this with futureTime, and obtain copies it into every lease it creates.
     */
    public long currentTime;
    /**
     * obtain uses this to swap RGB_565 for ARGB_8888. signalEndOfStream sets it on its first run,
     * which turns every later call into a no-op.
     */
    public boolean flagAlt;
    // Holds either the reusable Bitmap or the failure Throwable, depending on how the instance is used.
    public Object held;
    // Holds either the id of the lease owning the reusable Bitmap or the frame time holder.
    public Object tracker;
    /**
     * Long.MAX_VALUE means no deadline is armed, so getState stays PENDING. As a lease counter it
     * is incremented before use, so starting from 0 the first id is 1.
     */
    public long futureTime;

    /**
     * resetDeadline and checkStall cast tracker to FrameClock, so they work only on instances
     * built here.
     */
    public BitmapEncoderState(FrameClock tracker) {
        this.tracker = tracker;
        this.futureTime = Long.MAX_VALUE;
    }

    /**
     * Leaves tracker null and futureTime 0, so the first obtain can reuse the cached bitmap and
     * gets lease id 1.
     */
    public BitmapEncoderState() {
    }

    /**
     * Runs under the monitor, so the id increment and the tracker claim cannot interleave with
     * clear. Example: with futureTime 0 and tracker null, the first call reuses held, gets id 1
     * and sets tracker to 1. A second call made before tracker is cleared gets a new Bitmap and id
     * 2, and tracker stays 1.
     */
    public final BitmapLease obtain(int width, int height, Bitmap.Config config) {
        Bitmap bitmap;
        synchronized (this) {
            if (this.flag) {
                if (this.flagAlt && config == Bitmap.Config.RGB_565) {
                    config = Bitmap.Config.ARGB_8888;
                }
                boolean reusable = (Long) this.tracker == null;
                if (reusable) {
                    bitmap = reuseOrCreate(width, height, config);
                } else {
                    bitmap = Bitmap.createBitmap(width, height, config);
                }
                long leaseId = this.futureTime + 1;
                this.futureTime = leaseId;
                if (reusable) {
                    this.tracker = Long.valueOf(leaseId);
                }
                return new BitmapLease(this, bitmap, this.currentTime, leaseId);
            }
            return null;
        }
    }

    /**
     * Takes this monitor first and then the FrameClock's, the same order checkStall uses.
     * Long.MIN_VALUE in firstFrameAt stops checkStall from reporting a stall until a new time is
     * stored.
     */
    public final synchronized void resetDeadline() {
        this.futureTime = Long.MAX_VALUE;
        FrameClock positionHolder = (FrameClock) this.tracker;
        synchronized (positionHolder) {
            positionHolder.firstFrameAt = Long.MIN_VALUE;
        }
    }

    /**
     * Checks run in priority order: a stored failure beats end of stream, which beats the
     * deadline. Example: with futureTime 5, currentTime 4 gives PENDING, and currentTime 5 or more
     * gives PROGRESSED.
     */
    public final EncodeState getState() {
        if ((Throwable) this.held != null) {
            return EncodeState.FAILED;
        }
        if (this.flag) {
            return EncodeState.END_OF_STREAM;
        }
        long deadline = this.futureTime;
        return (deadline == Long.MAX_VALUE || this.currentTime < deadline) ? EncodeState.PENDING : EncodeState.PROGRESSED;
    }

    /**
     * Waiters are woken in both branches. If neither end of stream nor a failure was recorded, the
     * stop itself becomes a WRITER_STALLED failure.
     */
    public final synchronized void signalEndOfStream() {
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

    /**
     * obtain calls this while holding the monitor. Nulling held hands the cached bitmap to the
     * caller, so a second call finds the cache empty unless something refills it.
     */
    public final Bitmap reuseOrCreate(int width, int height, Bitmap.Config config) {
        if (width > 0 && height > 0) {
            Bitmap bitmap = (Bitmap) this.held;
            this.held = null;
            if (bitmap == null || bitmap.isRecycled()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return Bitmap.createBitmap(width, height, config);
            }
            try {
                // Bitmap.reconfigure throws IllegalArgumentException when the bitmap is not
                // mutable or the new size needs more bytes than its allocation. The catch then
                // recycles the bitmap and allocates a fresh one.
                if (bitmap.getWidth() != width || bitmap.getHeight() != height || bitmap.getConfig() != config) {
                    bitmap.reconfigure(width, height, config);
                }
                // Runs even when no reconfigure was needed, so on return the alpha flag always
                // matches config.
                bitmap.setHasAlpha(config == Bitmap.Config.ARGB_8888);
                return bitmap;
            } catch (IllegalArgumentException ignored) {
                bitmap.recycle();
                return Bitmap.createBitmap(width, height, config);
            }
        }
        ErrorReporter.illegalArgument("PixelCopy bitmap dimensions must be positive");
        return null;
    }

    /**
     * Does nothing when no flag, cache or claim is set. futureTime is left as is, so later lease
     * ids keep counting up.
     */
    public final synchronized void clear() {
        if (this.flag || (Bitmap) this.held != null || (Long) this.tracker != null) {
            this.flag = false;
            this.tracker = null;
            Bitmap bitmap = (Bitmap) this.held;
            if (bitmap != null) {
                bitmap.recycle();
            }
            this.held = null;
        }
    }

    /**
     * Cancellation is checked before the timeout. A new failure is stored only if held is empty,
     * and the method returns whatever was stored first, or null. Example: with firstFrameAt 1000,
     * now 31000 gives a difference of 30000 and STALLED, while now 30999 gives NONE.
     */
    public final synchronized Throwable checkStall(long now, boolean cancelled) {
        FrameClock positionHolder = (FrameClock) this.tracker;
        StallReason stallReason;
        synchronized (positionHolder) {
            if (cancelled) {
                stallReason = StallReason.CANCELLED;
            } else {
                long lastFrameTime = positionHolder.firstFrameAt;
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
        if (decodeException != null && (Throwable) this.held == null) {
            this.held = decodeException;
            notifyAll();
        }
        return (Throwable) this.held;
    }
}

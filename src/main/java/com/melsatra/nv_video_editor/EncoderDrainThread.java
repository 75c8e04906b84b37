/*
 * Moves encoded output from a MediaCodec encoder into a MediaMuxer on its own thread. The run loop
 * first asks handoff whether the export has stalled. It then dequeues output with a 100 ms
 * timeout, adds the muxer track on the first format change, and hands every buffer index to
 * drainOutput. Failures from any step go through fail, which sets cancelRequested, invokes onError
 * and wakes waiters. After each pass the loop advances handoff.currentTime and notifies. On exit
 * it signals end of stream and releases finalizer. A second thread calls awaitFinish to block for
 * up to 30 seconds and rethrow any recorded error.
 */
package com.melsatra.nv_video_editor;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * Dedicated thread that moves encoded output from the codec into the muxer until end of stream, a
 * stop request or an error. Only the first error is kept, in handoff.
 */
public final class EncoderDrainThread extends Thread {
   public final BitmapEncoderState handoff;
   public final FinishGate finalizer;
   /**
    * Becomes true when the buffer just handled carries BUFFER_FLAG_END_OF_STREAM; it ends both the
    * run loop and the wait in awaitFinish.
    */
   public boolean finished;
   /**
    * Reused for every dequeue, so drainOutput reads the metadata filled in for the index it was
    * given and must run before the next dequeue overwrites it.
    */
   public final MediaCodec.BufferInfo bufferInfo;
   public final MediaCodec encoder;
   /**
    * Set only after the track is added and the muxer started; a sample before it, or a second
    * format change, is treated as an error.
    */
   public volatile boolean formatReceived;
   public final ReleaseAction onError;
   /**
    * Counts samples actually written; codec-config buffers and zero-size buffers are not counted.
    */
   public volatile long writtenSamples;
   public final AtomicBoolean stopFlag;
   /**
    * Set by fail so the run loop stops after the current pass and a later dequeue failure is not
    * reported again.
    */
   public volatile boolean cancelRequested;
   public final MediaMuxer muxer;
   /**
    * Stays -1 until addTrack returns the muxer's track index.
    */
   public int trackIndex;

   public EncoderDrainThread(MediaCodec encoder, MediaMuxer muxer, AtomicBoolean stopFlag, BitmapEncoderState handoff, ReleaseAction onError, FinishGate finalizer) {
      // The getClass calls only force a NullPointerException on a null encoder or muxer before any
      // field is set.
      super("nv-video-editor-encoder-drain");
      encoder.getClass();
      muxer.getClass();
      this.encoder = encoder;
      this.muxer = muxer;
      this.stopFlag = stopFlag;
      this.handoff = handoff;
      this.onError = onError;
      this.finalizer = finalizer;
      this.bufferInfo = new MediaCodec.BufferInfo();
      this.trackIndex = -1;
   }

    public final void awaitFinish() {
        try {
            // Example: called at elapsed time 1000 ms, the deadline is 31000 ms, so at 30950 ms
            // the loop waits only the remaining 50 ms.
            long deadline = SystemClock.elapsedRealtime() + 30000L;
            synchronized (this) {
                while (!this.finished) {
                    Throwable error;
                    synchronized (this.handoff) {
                        // The handoff lock is taken nested inside this lock, so an error recorded
                        // by fail ends the wait on the next poll even without a notify.
                        error = (Throwable)this.handoff.held;
                    }

                    if (error != null) {
                        break;
                    }

                    long remaining = deadline - SystemClock.elapsedRealtime();
                    if (remaining <= 0L) {
                        // On timeout the error goes through fail, which also cancels the drain
                        // loop, and is then read back and thrown below.
                        this.fail(EncoderDrainThread.createStallError(this, "encoder_drain_timeout"));
                        break;
                    }

                    // Waits in slices of at most 100 ms so the deadline and handoff.held are
                    // rechecked even if no notify arrives.
                    this.wait(Math.min(remaining, 100L));
                }
            }

            Throwable error;
            synchronized (this.handoff) {
                error = (Throwable)this.handoff.held;
            }

            // Returns normally only when no error was recorded; a finished stream with an earlier
            // error still throws.
            if (error != null) {
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Handles one dequeued output index. It writes the sample only for non-config, non-empty
     * buffers, but always releases the buffer. Errors are passed to fail instead of being thrown.
     */
    public final void drainOutput(int index) {
        try {
            if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && this.bufferInfo.size > 0) {
                if (!this.formatReceived) {
                    throw EncoderDrainThread.createStallError(this, "encoder_sample_before_format");
                }

                ByteBuffer buffer;
                try {
                    buffer = this.encoder.getOutputBuffer(index);
                } catch (IllegalStateException e) {
                    throw new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_output_buffer_failed", e);
                }

                if (buffer == null) {
                    throw EncoderDrainThread.createStallError(this, "encoder_output_buffer_missing");
                }

                // Limits the buffer to the valid bytes; for example, offset 0 and size 4096 give
                // position 0 and limit 4096.
                buffer.position(this.bufferInfo.offset);
                buffer.limit(this.bufferInfo.offset + this.bufferInfo.size);

                try {
                    this.muxer.writeSampleData(this.trackIndex, buffer, this.bufferInfo);
                } catch (SecurityException e) {
                    throw new DecodeException(ExportFailureKind.FILESYSTEM, "muxer_write_failed", e);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    throw new DecodeException(ExportFailureKind.NATIVE_OUTPUT_INVALID, "muxer_write_failed", e);
                }

                this.writtenSamples++;
            }

            // Checked for every buffer, including skipped ones, so an empty end-of-stream buffer
            // still ends the drain.
            this.finished = (this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

            try {
                // Releasing comes after the write because the muxer reads the buffer's bytes;
                // skipped buffers are released too so the codec gets them back.
                this.encoder.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                throw new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_output_release_failed", e);
            }

            if (this.finished) {
                this.wake();
            }
        } catch (Throwable error) {
            // Errors are recorded, not thrown. fail sets cancelRequested, which ends the run loop.
            this.fail(error);
        }
    }

   /**
    * Only the first error is stored, but every call still cancels the loop, invokes onError and
    * wakes awaitFinish.
    */
   public final void fail(Throwable error) {
      BitmapEncoderState state = this.handoff;
      synchronized(state) {
         if (state.held == null) {
            state.held = error;
            state.notifyAll();
         }

         ((Throwable)state.held).getClass();
      }

      this.cancelRequested = true;
      this.onError.invoke();
      this.wake();
   }

   /**
    * Builds a WRITER_STALLED error with no cause; the thread argument is only null-checked.
    */
   public static DecodeException createStallError(EncoderDrainThread thread, String reason) {
      thread.getClass();
      return new DecodeException(ExportFailureKind.WRITER_STALLED, reason, null);
   }

   /**
    * Wakes threads blocked in awaitFinish, which waits on this object's monitor.
    */
   public final void wake() {
      synchronized(this) {
         this.notifyAll();
         Unit unit = Unit.INSTANCE;
      }
   }

   public final void run() {
        try {
            while (!this.cancelRequested && !this.finished) {
                // A non-null result from checkStall, computed from the current time and the stop
                // flag, is fatal and ends the loop.
                Throwable stall = this.handoff.checkStall(SystemClock.elapsedRealtime(), this.stopFlag.get());
                if (stall != null) {
                    this.fail(stall);
                    break;
                }

                int index;
                try {
                    try {
                        // The timeout is in microseconds: 100000 µs is 100 ms, so cancellation and
                        // stalls are rechecked at least that often.
                        index = this.encoder.dequeueOutputBuffer(this.bufferInfo, 100000L);
                    } catch (IllegalStateException e) {
                        throw new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_dequeue_failed", e);
                    }
                } catch (Throwable dequeueError) {
                    // A dequeue failure after cancellation is expected, so it is not recorded over
                    // the first error.
                    if (!this.cancelRequested) {
                        this.fail(dequeueError);
                    }
                    break;
                }

                switch (index) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // The muxer has already started after the first format, so a second format
                        // cannot be added as a track.
                        if (this.formatReceived) {
                            this.fail(EncoderDrainThread.createStallError(this, "encoder_format_changed_twice"));
                        } else {
                            try {
                                this.trackIndex = addTrack();
                                this.formatReceived = true;
                            } catch (Throwable trackError) {
                                this.fail(trackError);
                            }
                        }
                        break;

                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;

                    default:
                        // Other negative status codes are ignored and the loop simply continues.
                        if (index >= 0) {
                            this.drainOutput(index);
                        }
                        break;
                }

                BitmapEncoderState state = this.handoff;
                // finished is read before the handoff lock is taken; each pass increments
                // currentTime as a progress tick and sets flag once the stream has ended.
                boolean isFinished = this.finished;
                synchronized(state) {
                    state.currentTime++;
                    if (isFinished) {
                        state.flag = true;
                    }
                    state.notifyAll();
                }
            }
        } finally {
            // Runs on every exit path, including errors and cancellation, so waiters are woken and
            // finalizer is always released.
            this.handoff.signalEndOfStream();
            this.wake();
            this.finalizer.release();
        }
    }

    /**
     * Adds the encoder's output format as the muxer's track and starts the muxer.
     */
    public final int addTrack() {
        final MediaFormat format;
        try {
            format = this.encoder.getOutputFormat();
        } catch (IllegalStateException e) {
            throw new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_output_format_failed", (Throwable)e);
        }

        // addTrack must come before start because MediaMuxer does not accept new tracks once
        // started; this is called once, on the first format change.
        final int trackIndex = this.muxer.addTrack(format);
        this.muxer.start();
        return trackIndex;
    }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates unchanged with
      // its own type and stack trace.
      throw (T) thrown;
   }
}

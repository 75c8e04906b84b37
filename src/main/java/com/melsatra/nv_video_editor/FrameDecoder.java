/*
 * Decodes video frames on demand and draws each one into one of the two texture slots of a shared
 * TransitionRenderer. renderFrame reopens the extractor, codec and SurfaceTexture whenever the
 * request's source string changes. It skips work when the last rendered frame already covers the
 * requested time. Otherwise it loops, feeding extractor samples in through submitNext and draining
 * output until it shows a frame at or after the requested time. After each shown frame it waits in
 * awaitFrame for frameSignal.current to rise, then copies the texture's transform matrix, size and
 * rotation into the renderer's per-slot arrays. All failures leave renderFrame unchecked through
 * sneakyThrow, and close releases everything and forgets the source.
 */
package com.melsatra.nv_video_editor;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Decodes the first video track of a source into a SurfaceTexture tied to one of the renderer's
 * two texture slots. It reopens only when the request's source changes.
 */
public final class FrameDecoder {
    /**
     * One limit, used twice: for the decode loop going without progress and for waiting on a
     * single frame-available signal.
     */
    private static final long OPERATION_TIMEOUT_MS = 30000L;

    /**
     * The extractor, codec, texture, surface, range, size and rotation fields are set together by
     * open and cleared together by release.
     */
    public MediaExtractor extractor;
    public MediaCodec codec;
    public SurfaceTexture texture;
    public Surface surface;
    /**
     * Start and end of the source range given to open; output frames at or past endUs end a
     * request, and frames before startUs are discarded.
     */
    public FrameBuffer range;
    public int width;
    public int height;
    public int rotation;
    /**
     * Set once an end-of-stream input buffer has been queued, so renderFrame stops calling
     * submitNext until the next open or release.
     */
    public boolean inputEnded;
    public final int trackIndex;
    public final TransitionRenderer frames;
    public final Handler handler;
    /**
     * Shared cancellation flag, checked on every decode-loop pass and on every wait slice in
     * awaitFrame.
     */
    public final AtomicBoolean cancelled;
    /**
     * Key of the currently opened source; renderFrame compares it with each request, and a null
     * value forces a reopen for any non-null source.
     */
    public final SourceHolder source;
    /**
     * Holds the frame counter that awaitFrame reads and waits on; it also serves as the lock for
     * that counter.
     */
    public final ConfigImpl frameSignal;
    public final MediaCodec.BufferInfo bufferInfo;
    public final DecodeState state;

    public FrameDecoder(int trackIndex, TransitionRenderer frames, Handler handler, AtomicBoolean cancelled) {
        this.trackIndex = trackIndex;
        this.frames = frames;
        this.handler = handler;
        this.cancelled = cancelled;
        source = new SourceHolder();
        frameSignal = new ConfigImpl();
        bufferInfo = new MediaCodec.BufferInfo();
        DecodeState initialState = new DecodeState();
        // Long.MIN_VALUE is the sentinel for "no frame rendered since the last open or release";
        // renderFrame and the END branch both test for it.
        initialState.lastPresentationUs = Long.MIN_VALUE;
        state = initialState;
    }

    public final void renderFrame(DecodeRequest request) {
        try {
            String sourceKey = request.source;
            // The key is stored before open runs; if open fails it resets the key to null, so the
            // next call retries instead of decoding from a half-built pipeline.
            if (!Intrinsics.areEqual(source.value, sourceKey)) {
                source.value = sourceKey;
                // Passing false keeps the key that was just stored.
                release(false);
                open(request);
            }
            DecodeState state = this.state;
            long timeUs = request.timeUs;
            long endUs = request.endUs;
            // Example: the last frame shown was at 2,000,000 µs and a request asks for 1,500,000
            // µs with endUs 5,000,000, so the method returns at once. There is no seek here, so an
            // earlier time reuses the current frame, and after end of stream any time below endUs
            // does the same.
            long lastUs = state.lastPresentationUs;
            // The last rendered frame already covers the requested time.
            if (lastUs != Long.MIN_VALUE && timeUs < endUs && (state.ended || lastUs >= timeUs)) {
                return;
            }
            // Reaching this point after end of stream means the requested time is past every
            // decoded frame, so the range cannot be served.
            if (state.ended) {
                throw new DecodeException(ExportFailureKind.READER_STALLED, "decoder_source_range_not_covered", 4);
            }

            MediaExtractor extractor = this.extractor;
            if (extractor == null) {
                throw new IllegalStateException("decoder_extractor_missing");
            }
            MediaCodec codec = this.codec;
            if (codec == null) {
                throw new IllegalStateException("decoder_missing");
            }
            FrameBuffer range = this.range;
            if (range == null) {
                throw new IllegalStateException("decoder_selector_missing");
            }
            SurfaceTexture texture = this.texture;
            if (texture == null) {
                throw new IllegalStateException("decoder_surface_texture_missing");
            }
            // The timeout measures time without progress, because started is reset whenever input
            // is queued or an output frame is discarded.
            long started = SystemClock.elapsedRealtime();
            do {
                ExportSupport.ensureActive(cancelled);
                // The short-circuit stops further input after end of stream; output is still
                // drained.
                boolean submitted = !inputEnded && submitNext(codec, extractor);
                // Blocks for up to 100 ms (100,000 µs) waiting for an output buffer.
                int index = codec.dequeueOutputBuffer(bufferInfo, 100000L);
                // Only real buffer indices are handled here; negative status codes drop through to
                // the progress check.
                if (index != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                        && index != MediaCodec.INFO_TRY_AGAIN_LATER && index >= 0) {
                    MediaCodec.BufferInfo info = this.bufferInfo;
                    boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    long presentationTimeUs = info.presentationTimeUs;
                    boolean hasData = info.size > 0;
                    long rangeStartUs = range.startUs;
                    // Example with range 1,000,000–3,000,000 µs and timeUs 1,500,000: a frame at
                    // 1,200,000 is discarded, 1,533,333 is rendered and 3,000,000 ends the
                    // request. An end-of-stream buffer that carries data inside the range is
                    // rendered as the final frame.
                    FrameAction action;
                    if (presentationTimeUs >= range.endUs) {
                        action = FrameAction.END;
                    } else if (endOfStream && hasData && presentationTimeUs >= rangeStartUs) {
                        action = FrameAction.RENDER_FINAL;
                    } else if (endOfStream) {
                        action = FrameAction.END;
                    } else if (presentationTimeUs >= rangeStartUs && presentationTimeUs >= timeUs) {
                        action = FrameAction.RENDER;
                    } else {
                        action = FrameAction.DISCARD;
                    }
                    switch (action) {
                        case DISCARD:
                            codec.releaseOutputBuffer(index, false);
                            // Discarding a frame counts as progress, so the stall timer restarts.
                            submitted = true;
                            break;
                        case RENDER:
                        case RENDER_FINAL: {
                            long rendered = this.bufferInfo.presentationTimeUs;
                            long previous;
                            // The counter is read before the buffer is released to the surface, so
                            // a frame signal arriving in between is still seen as newer.
                            synchronized (frameSignal) {
                                previous = frameSignal.current;
                            }
                            // Releasing with render set to true queues the buffer to the output
                            // Surface, which feeds the SurfaceTexture.
                            codec.releaseOutputBuffer(index, true);
                            awaitFrame(previous);
                            TransitionRenderer frames = this.frames;
                            int track = this.trackIndex;
                            // The slot must be 0 or 1; any other trackIndex throws, but only after
                            // the buffer has already been rendered.
                            if (track >= 0 && track < 2) {
                                // updateTexImage latches the newest frame into the GL texture and
                                // needs the texture's GL context current on this thread.
                                texture.updateTexImage();
                                texture.getTransformMatrix(frames.transformMatrices[track]);
                                frames.widths[track] = width;
                                frames.heights[track] = height;
                                frames.rotations[track] = rotation;
                                boolean last = action == FrameAction.RENDER_FINAL;
                                this.state.lastPresentationUs = rendered;
                                if (last) {
                                    this.state.ended = true;
                                }
                                return;
                            }
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        case END:
                            // END covers three cases: a frame at or past the range end, an empty
                            // end-of-stream buffer, and end of stream before the range start. The
                            // frame already shown stays in place.
                            codec.releaseOutputBuffer(index, false);
                            if (endOfStream) {
                                this.state.ended = true;
                            }
                            // If nothing has been rendered since open, there is no frame to fall
                            // back on, so the request fails.
                            if (this.state.lastPresentationUs == Long.MIN_VALUE) {
                                throw new DecodeException(ExportFailureKind.READER_STALLED, "decoder_source_range_not_covered", 4);
                            }
                            return;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }
                if (submitted) {
                    started = SystemClock.elapsedRealtime();
                }
            } while (SystemClock.elapsedRealtime() - started < OPERATION_TIMEOUT_MS);
            // Reached only after 30 s with no queued input and no discarded output.
            throw new DecodeException(ExportFailureKind.READER_STALLED, "decoder_stalled", 4);
        } catch (Throwable thrown) {
            // Rethrows unchanged, so checked exceptions from open and awaitFrame escape even
            // though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears the source key as well, so any later renderFrame reopens even for the same source.
     */
    public final void close() {
        release(true);
    }

    /**
     * Builds the pipeline in local variables and copies it into the fields only after the codec
     * has started. On any failure it releases what was created and clears the source key before
     * rethrowing.
     */
    private void open(DecodeRequest request) throws Throwable {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        SurfaceTexture video = null;
        Surface output = null;
        try {
            try {
                extractor.setDataSource(request.source);
            } catch (IOException exception) {
                throw new DecodeException(ExportFailureKind.FILESYSTEM, "decoder_source_open_failed", exception);
            } catch (SecurityException exception) {
                throw new DecodeException(ExportFailureKind.FILESYSTEM, "decoder_source_open_failed", exception);
            }
            int trackCount = extractor.getTrackCount();
            int selected = -1;
            // Picks the first track whose MIME type starts with "video/"; later video tracks are
            // ignored.
            for (int track = 0; track < trackCount; track++) {
                String trackMime = extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME);
                if (trackMime != null && StringsKt.startsWith(trackMime, "video/", false)) {
                    selected = track;
                    break;
                }
            }
            if (selected < 0) {
                throw new IllegalStateException("decoder_video_track_missing");
            }
            extractor.selectTrack(selected);
            long startUs = request.startUs;
            long endUs = request.endUs;
            // Seeks to the sync frame at or before startUs so decoding starts on a keyframe;
            // renderFrame discards the frames before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaFormat format = extractor.getTrackFormat(selected);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                throw new IllegalStateException("decoder_mime_missing");
            }
            // A declared duration shorter than endUs means the range can never be fully covered,
            // so opening fails early; without a duration key the check is skipped.
            if (format.containsKey(MediaFormat.KEY_DURATION) && format.getLong(MediaFormat.KEY_DURATION) < endUs) {
                throw new DecodeException(ExportFailureKind.READER_STALLED, "decoder_source_range_not_covered", 4);
            }
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("decoder_source_geometry_missing");
            }
            int rotation;
            if (format.containsKey("rotation-degrees")) {
                // Normalises into 0–359: -90 gives (-90 + 360) % 360 = 270, and 450 gives (90 +
                // 360) % 360 = 90.
                rotation = (format.getInteger("rotation-degrees") % 360 + 360) % 360;
            } else {
                rotation = 0;
            }
            if (rotation % 90 != 0) {
                throw new IllegalStateException("decoder_source_rotation_invalid");
            }
            TransitionRenderer frames = this.frames;
            int track = this.trackIndex;
            if (track < 0 || track >= 2) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // The SurfaceTexture wraps the renderer's GL texture for this slot, and its
            // frame-available callback runs on the given handler.
            video = new SurfaceTexture(frames.textureIds[track]);
            video.setOnFrameAvailableListener(new FrameAvailableCallback(this), handler);
            output = new Surface(video);
            try {
                decoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException exception) {
                throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "decoder_create_failed", exception);
            } catch (IllegalArgumentException exception) {
                throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "decoder_create_failed", exception);
            } catch (IllegalStateException exception) {
                throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "decoder_create_failed", exception);
            }
            try {
                decoder.configure(format, output, null, 0);
                decoder.start();
            } catch (IllegalArgumentException exception) {
                throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "decoder_start_failed", exception);
            } catch (IllegalStateException exception) {
                throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "decoder_start_failed", exception);
            }
            // The fields are assigned only once every step has succeeded, and the decode state is
            // reset for the new source.
            this.extractor = extractor;
            this.texture = video;
            this.surface = output;
            this.codec = decoder;
            this.range = new FrameBuffer(startUs, endUs);
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            inputEnded = false;
            DecodeState state = this.state;
            state.ended = false;
            state.lastPresentationUs = Long.MIN_VALUE;
        } catch (Throwable failure) {
            // Best-effort cleanup of whatever was created before the failure.
            try {
                if (decoder != null) {
                    decoder.stop();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (decoder != null) {
                    decoder.release();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (video != null) {
                    video.setOnFrameAvailableListener(null);
                }
            } catch (Throwable ignored) {
            }
            try {
                if (output != null) {
                    output.release();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (video != null) {
                    video.release();
                }
            } catch (Throwable ignored) {
            }
            try {
                extractor.release();
            } catch (Throwable ignored) {
            }
            // Clearing the key makes the next renderFrame retry the open even when the source is
            // the same.
            source.value = null;
            throw failure;
        }
    }

    /**
     * Does not block (timeout 0) and returns false when no input buffer is free. It returns true
     * when a sample or the end-of-stream marker was queued.
     */
    private boolean submitNext(MediaCodec codec, MediaExtractor extractor) {
        int index = codec.dequeueInputBuffer(0L);
        if (index < 0) {
            return false;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        if (buffer == null) {
            throw new IllegalStateException("decoder_input_buffer_missing");
        }
        int size = extractor.readSampleData(buffer, 0);
        long sampleTime = extractor.getSampleTime();
        // A negative size or sample time means the extractor has no samples left, so an empty
        // buffer flagged as end of stream is queued.
        if (size >= 0 && sampleTime >= 0L) {
            codec.queueInputBuffer(index, 0, size, sampleTime, extractor.getSampleFlags());
            extractor.advance();
        } else {
            codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputEnded = true;
        }
        return true;
    }

    // Waits until the frame counter moves past previous; cancellation counts as a timeout.
    private void awaitFrame(long previous) throws InterruptedException {
        ConfigImpl signal = this.frameSignal;
        AtomicBoolean cancelled = this.cancelled;
        long deadline = SystemClock.elapsedRealtime() + OPERATION_TIMEOUT_MS;
        synchronized (signal) {
            // The counter must become strictly greater than the value read before the release.
            while (signal.current <= previous) {
                if (cancelled.get()) {
                    throw new DecodeException(ExportFailureKind.READER_STALLED, "decoder_frame_timeout", 4);
                }
                long remaining = deadline - SystemClock.elapsedRealtime();
                if (remaining <= 0L) {
                    throw new DecodeException(ExportFailureKind.READER_STALLED, "decoder_frame_timeout", 4);
                }
                // Waits in slices of at most 100 ms, so the cancel flag and the deadline are
                // rechecked even when no notify arrives.
                signal.wait(Math.min(remaining, 100L));
            }
        }
    }

    // Releases every resource; each step is best effort and failures are ignored.
    public final void release(boolean clearSource) {
        // Order matters: the codec stops before it is released, and the frame listener is removed
        // before the surface and texture are released.
        try {
            MediaCodec codec = this.codec;
            if (codec != null) {
                codec.stop();
            }
        } catch (Throwable ignored) {
        }
        try {
            MediaCodec codec = this.codec;
            if (codec != null) {
                codec.release();
            }
        } catch (Throwable ignored) {
        }
        try {
            SurfaceTexture texture = this.texture;
            if (texture != null) {
                texture.setOnFrameAvailableListener(null);
            }
        } catch (Throwable ignored) {
        }
        try {
            Surface surface = this.surface;
            if (surface != null) {
                surface.release();
            }
        } catch (Throwable ignored) {
        }
        try {
            SurfaceTexture texture = this.texture;
            if (texture != null) {
                texture.release();
            }
        } catch (Throwable ignored) {
        }
        try {
            MediaExtractor extractor = this.extractor;
            if (extractor != null) {
                extractor.release();
            }
        } catch (Throwable ignored) {
        }
        // After the nulling, renderFrame throws its missing-resource errors unless open runs
        // again.
        this.codec = null;
        this.texture = null;
        this.surface = null;
        this.extractor = null;
        range = null;
        inputEnded = false;
        DecodeState state = this.state;
        state.ended = false;
        state.lastPresentationUs = Long.MIN_VALUE;
        // renderFrame passes false to keep the key it has just stored, while close passes true.
        if (clearSource) {
            this.source.value = null;
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

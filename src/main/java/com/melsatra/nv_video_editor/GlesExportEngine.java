/*
 * Checks whether this device can export a render plan through GLES and a surface encoder, and runs
 * that export. preflight derives the same bitrate the export uses, reads the H.264 encoder's video
 * capabilities and the limits of a throwaway EGL context, and reports the first requirement that
 * is not met. exportPlan validates the plan, runs runExport, turns any throwable into a status and
 * code, attaches a copy of the monitor's statistics and deletes the output on any result other
 * than success. runExport builds the encoder, renderer, two frame decoders, muxer, drain thread
 * and progress thread. For each frame it composes, decodes and draws, then waits until the encoder
 * has taken that frame before starting the next. Both the success and the failure path stop the
 * helper threads first, then release codec and muxer through a once-only finish gate that can hand
 * that job to the drain thread.
 */
package com.melsatra.nv_video_editor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * The GLES export: a preflight of the device's encoder and GL limits for a plan, and the export
 * that draws each frame of the plan into a surface encoder and muxes the samples into an mp4.
 */
public final class GlesExportEngine {
    /**
     * Returns null when every encoder and GL check passes, otherwise a probe for the first failing
     * check. Checks run in a fixed order: encoder presence, GL context, size, frame rate, bitrate,
     * texture size, renderbuffer size, external texture extension. The only state left behind is
     * whatever the EGL teardown in the finally block fails to undo.
     */
    public static ExportProbe preflight(Map map) {
        int width = ((Number) map.get("width")).intValue();
        int height = ((Number) map.get("height")).intValue();
        // A rate that rounds to zero, such as 0.4, becomes 1 so the bitrate and rate checks never
        // see zero.
        int roundedRate = MathKt.roundToInt(((Number) map.get("frameRate")).doubleValue());
        int frameRate = Math.max(1, roundedRate);
        double frameRateDouble = frameRate;
        // The product is formed in long so very large sizes cannot overflow int before scaling.
        // For example, 1920 x 1080 x 30 x 0.08 = 4,976,640 stays as is, while 640 x 360 x 30 x
        // 0.08 = 552,960 is raised to the 1,000,000 floor. runExport uses the same formula, so the
        // bitrate checked here is the one configured there.
        int bitrate = RangesKt.coerceIn(MathKt.roundToInt((long) width * height * frameRate * 0.08),
                1000000, 40000000);
        MediaCodecInfo info = CodecSupport.findH264Encoder();
        Triple encoderSupport;
        if (info == null) {
            encoderSupport = null;
        } else {
            // Holds the three encoder answers as size, rate and bitrate. It stays null when the
            // encoder reports no video capabilities or when the query throws, and null later reads
            // as the encoder being unsupported.
            Object outcome;
            try {
                MediaCodecInfo.VideoCapabilities capabilities = info.getCapabilitiesForType("video/avc")
                        .getVideoCapabilities();
                Triple support;
                if (capabilities == null) {
                    support = null;
                } else {
                    Boolean sizeSupported = capabilities.isSizeSupported(width, height);
                    Boolean rateSupported = capabilities.areSizeAndRateSupported(width, height, frameRateDouble);
                    Boolean bitrateSupported = capabilities.getBitrateRange().contains(Integer.valueOf(bitrate));
                    support = new Triple(sizeSupported, rateSupported, bitrateSupported);
                }
                outcome = support;
            } catch (Throwable e) {
                outcome = null;
            }
            encoderSupport = (Triple) outcome;
        }
        // The handles start as the EGL "no" values so the finally block can tell which of them
        // were actually created and only tears those down.
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        GlesGlCapability gl;
        // eglTerminate is only called once eglInitialize has succeeded.
        boolean initialized = false;
        try {
            // Any step that fails leaves a capability of zero sizes with both flags false, which
            // later fails the GL context check.
            display = EGL14.eglGetDisplay(0);
            if (Intrinsics.areEqual(display, EGL14.EGL_NO_DISPLAY)) {
                gl = new GlesGlCapability(0, 0, false, false);
            } else {
                int[] versions = new int[2];
                if (!EGL14.eglInitialize(display, versions, 0, versions, 1)) {
                    gl = new GlesGlCapability(0, 0, false, false);
                } else {
                    initialized = true;
                    EGLConfig[] configs = new EGLConfig[1];
                    int[] numConfigs = new int[1];
                    // Asks for exactly one matching config and goes on only if exactly one came
                    // back. The attribute lists here and below are passed as given.
                    if (EGL14.eglChooseConfig(display,
                            new int[]{12352, 4, 12339, 1, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12344}, 0,
                            configs, 0, 1, numConfigs, 0) && numConfigs[0] == 1) {
                        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                                new int[]{12440, 2, 12344}, 0);
                        if (Intrinsics.areEqual(context, EGL14.EGL_NO_CONTEXT)) {
                            gl = new GlesGlCapability(0, 0, false, false);
                        } else {
                            // A one-pixel pbuffer is enough to make the context current so the
                            // limits below can be queried.
                            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                                    new int[]{12375, 1, 12374, 1, 12344}, 0);
                            if (!Intrinsics.areEqual(surface, EGL14.EGL_NO_SURFACE)
                                    && EGL14.eglMakeCurrent(display, surface, surface, context)) {
                                int[] value = new int[1];
                                // The same one-element array is reused. The first query is copied
                                // into maxTextureSize before the second overwrites value[0], which
                                // is then read as the renderbuffer limit.
                                GLES20.glGetIntegerv(3379, value, 0);
                                int maxTextureSize = value[0];
                                GLES20.glGetIntegerv(34024, value, 0);
                                String extensions = GLES20.glGetString(7939);
                                // A null extension string is treated as empty, so the
                                // external-texture flag is then false.
                                List list = StringsKt.split(extensions == null ? "" : extensions, new char[]{' '}, false, 0);
                                // The context counts as usable only if the queries raised no GL
                                // error and both limits came back positive.
                                boolean supported = GLES20.glGetError() == 0 && maxTextureSize > 0 && value[0] > 0;
                                int maxRenderbufferSize = value[0];
                                boolean contains = list.contains("GL_OES_EGL_image_external");
                                gl = new GlesGlCapability(maxTextureSize, maxRenderbufferSize, supported, contains);
                            } else {
                                gl = new GlesGlCapability(0, 0, false, false);
                            }
                        }
                    } else {
                        gl = new GlesGlCapability(0, 0, false, false);
                    }
                }
            }
        } catch (Throwable e) {
            gl = new GlesGlCapability(0, 0, false, false);
        } finally {
            // Undoes the setup in reverse order: unbind, destroy surface, destroy context,
            // terminate. Each step swallows its own error so one failure does not skip the rest.
            if (!Intrinsics.areEqual(display, EGL14.EGL_NO_DISPLAY)) {
                try {
                    EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
                    EGL14.eglMakeCurrent(display, noSurface, noSurface,
                            EGL14.EGL_NO_CONTEXT);
                } catch (Throwable e) {
                }
                if (!Intrinsics.areEqual(surface, EGL14.EGL_NO_SURFACE)) {
                    try {
                        EGL14.eglDestroySurface(display, surface);
                    } catch (Throwable e) {
                    }
                }
                if (!Intrinsics.areEqual(context, EGL14.EGL_NO_CONTEXT)) {
                    try {
                        EGL14.eglDestroyContext(display, context);
                    } catch (Throwable e) {
                    }
                }
                if (initialized) {
                    try {
                        EGL14.eglTerminate(display);
                    } catch (Throwable e) {
                    }
                }
            }
        }
        // A null encoderSupport turns all three flags false, but the first branch below already
        // reports it as an unsupported codec.
        boolean sizeSupported = encoderSupport != null ? ((Boolean) encoderSupport.getFirst()).booleanValue() : false;
        boolean rateSupported = encoderSupport != null ? ((Boolean) encoderSupport.getSecond()).booleanValue() : false;
        boolean bitrateSupported = encoderSupport != null ? ((Boolean) encoderSupport.getThird()).booleanValue() : false;
        String reason;
        if (encoderSupport == null) {
            reason = "encoder_surface_codec_not_supported";
        } else if (!gl.available) {
            reason = "gl_context_not_supported";
        } else if (!sizeSupported) {
            reason = "encoder_size_not_supported";
        } else if (!rateSupported) {
            reason = "encoder_frame_rate_not_supported";
        } else if (!bitrateSupported) {
            reason = "encoder_bitrate_not_supported";
        } else {
            int maxTextureSize = gl.maxTextureSize;
            // Width and height must both fit inside the square texture and renderbuffer limits.
            // For example, 4096 x 2160 passes a 4096 limit, while 4097 x 100 fails it with the
            // texture reason.
            if (width <= maxTextureSize && height <= maxTextureSize) {
                int maxRenderbufferSize = gl.maxRenderbufferSize;
                if (width <= maxRenderbufferSize && height <= maxRenderbufferSize) {
                    if (!gl.oesExternalSupported) {
                        reason = "gl_oes_external_not_supported";
                    } else {
                        reason = null;
                    }
                } else {
                    reason = "gl_renderbuffer_size_not_supported";
                }
            } else {
                reason = "gl_texture_size_not_supported";
            }
        }
        RenderPlanError validation;
        if (reason == null) {
            validation = new RenderPlanError(null, null, 31);
        } else {
            validation = new RenderPlanError("unsupported_render_plan", reason, 28);
        }
        // Only a rejected plan yields a probe. A null reason builds a validation without a code,
        // and the method then returns null.
        return validation.code != null ? RenderPlanMapper.toProbe(validation) : null;
    }

    /**
     * Validates the plan before the output file is touched, then runs the export and always hands
     * back a result rather than throwing. Stats are attached in both the success and the failure
     * case.
     */
    public ExportResult exportPlan(ExportRequest request) {
        Map plan = request.plan;
        ExportProbe failure = null;
        RenderPlanError validation = RenderPlanValidator.validate(plan, null, 6);
        if (validation.code != null) {
            failure = RenderPlanMapper.toProbe(validation);
        }
        if (failure != null) {
            // A plan rejected by validation returns here, before the file, monitor or any codec is
            // created.
            return new ExportResult(failure.status, failure.code, failure.message, failure.details, null, 16);
        }
        File file = new File(request.outputPath);
        ExportMonitor monitor = new ExportMonitor();
        ExportResult result;
        try {
            result = runExport(request, file, monitor);
        } catch (Throwable e) {
            // Once the request is cancelled, that wins over whatever exception surfaced, since
            // cancellation often shows up as some other failure in a helper thread. Otherwise the
            // code comes from a DecodeException's failure kind, an ExportException's code, or the
            // generic native_export_failed.
            boolean cancelled = request.cancelled.get();
            String cancelledStatus = "cancelled";
            String code;
            if (cancelled) {
                code = "cancelled";
            } else {
                code = e instanceof DecodeException ? ((DecodeException) e).error.getCode()
                        : e instanceof ExportException ? ((ExportException) e).code : "native_export_failed";
            }
            String message = e.getMessage();
            // The status is "cancelled" only for the cancelled code and "failed" for every other
            // code. An exception without a message falls back to its simple class name.
            result = new ExportResult(!Intrinsics.areEqual(code, "cancelled") ? "failed" : cancelledStatus, code,
                    message == null ? e.getClass().getSimpleName() : message, null, null, 24);
        }
        // Stats are snapshotted after runExport has finished or thrown, then copied field by field
        // into a new ExportStats that goes into the returned result.
        monitor.snapshot();
        ExportStats stats = monitor.stats;
        ExportStats statsCopy = new ExportStats(stats.framesRendered, stats.framesEncoded, stats.samplesWritten,
                stats.decoderSeeks, stats.decoderReuses, stats.decoderResets, stats.droppedFrames,
                stats.peakEncoderInFlight, stats.peakDecodeAhead, stats.peakFramesInFlight);
        String status = result.status;
        String code = result.code;
        String message = result.message;
        Map details = result.details;
        ExportResult finalResult = new ExportResult(status, code, message, details, statsCopy);
        // Any non-success status, including cancelled, deletes the output. A delete that throws is
        // ignored so the result still returns.
        if (!status.equals("success")) {
            try {
                file.delete();
            } catch (Throwable e) {
            }
        }
        return finalResult;
    }

    /**
     * Runs one export end to end and returns a success result, a stalled-writer result when the
     * drain thread did not stop, or throws. Any throwable, checked or not, leaves through
     * sneakyThrow unchanged.
     */
    public ExportResult runExport(ExportRequest request, File file, ExportMonitor monitor) {
        try {
            Map plan = request.plan;
            VisualLayerComposer composition = CompositionParser.parseComposition(plan);
            int width = ((Number) plan.get("width")).intValue();
            int height = ((Number) plan.get("height")).intValue();
            double frameRate = ((Number) plan.get("frameRate")).doubleValue();
            int fps = Math.max(1, MathKt.roundToInt(frameRate));
            long durationUs = ((Number) plan.get("durationMs")).longValue() * 1000L;
            // A zero or negative duration returns a failure before any directory, file, codec or
            // thread is touched.
            if (durationUs <= 0L) {
                return new ExportResult("failed", "invalid_render_plan", "duration_missing", null, null, 24);
            }
            Iterable segmentMaps = (List) plan.get("segments");
            ArrayList segments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segmentMaps, 10));
            for (Object item : segmentMaps) {
                Map segment = (Map) item;
                // Segment ends are kept in microseconds to match the frame times they are
                // compared with.
                long endMs = ((Number) segment.get("endMs")).longValue();
                // For example, endMs 2500 becomes 2,500,000 us.
                segments.add(new TimeSegment(endMs * 1000L));
            }
            File parentFile = file.getParentFile();
            // Creates missing parent directories and removes any earlier output, so the muxer
            // always opens a path that does not exist yet.
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                throw new DecodeException(ExportFailureKind.FILESYSTEM, "output_directory_create_failed", 4);
            }
            if (file.exists() && !file.delete()) {
                throw new DecodeException(ExportFailureKind.FILESYSTEM, "output_delete_failed", 4);
            }
            // These holders start empty and are filled as the codec, muxer and drain thread come
            // into being. FinishAction and ReleaseAction hold the same holders, so they see
            // whatever had been created by the time they run.
            Holder codecRef = new Holder();
            Holder muxerRef = new Holder();
            Holder drainRef = new Holder();
            // Exactly two decoder slots exist, and the slot numbers from monitor.assignSlots index
            // this array.
            FrameDecoder[] decoders = new FrameDecoder[2];
            FrameClock clock = new FrameClock();
            BitmapEncoderState handoff = new BitmapEncoderState(clock);
            AtomicBoolean released = new AtomicBoolean(false);
            ReleaseAction releaseAction = new ReleaseAction(codecRef, released);
            // The failure path runs this through settleResult only to decide between plain failure
            // and a stalled writer; the thrown exception is what actually reaches exportPlan.
            ExportResult notStarted = new ExportResult("failed", "codec_unavailable", "export_not_started", null, null, 24);
            Surface surface = null;
            FinishGate gate = null;
            HandlerThread frameThread = null;
            TransitionRenderer renderer = null;
            ProgressThread progressThread = null;
            ExportResult success;
            try {
                MediaCodecInfo info = CodecSupport.findH264Encoder();
                if (info == null) {
                    throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "encoder_unavailable", 4);
                }
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
                format.setInteger("color-format", 2130708361);
                format.setInteger("bitrate",
                        RangesKt.coerceIn(MathKt.roundToInt((long) height * width * fps * 0.08), 1000000, 40000000));
                format.setInteger("frame-rate", fps);
                // Per the MediaFormat key, this asks for a key frame about every second.
                format.setInteger("i-frame-interval", 1);
                format.setInteger("priority", 0);
                MediaCodec codec;
                try {
                    codec = MediaCodec.createByCodecName(info.getName());
                } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                    throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "encoder_create_failed", e);
                }
                codecRef.value = codec;
                try {
                    codec.configure(format, null, null, 1);
                    // MediaCodec requires the input surface to be created after configure and
                    // before start.
                    surface = codec.createInputSurface();
                    codec.start();
                } catch (IllegalArgumentException | IllegalStateException e) {
                    throw new DecodeException(ExportFailureKind.CODEC_UNAVAILABLE, "encoder_start_failed", e);
                }
                if (surface == null) {
                    throw new IllegalStateException("encoder_input_surface_missing");
                }
                renderer = new TransitionRenderer(surface, width, height, composition.colorLut, composition.transform);
                // The renderer owns the input surface from here on.
                surface = null;
                // Records fixed figures of four encoder buffers and two decode-ahead frames, not
                // measured ones.
                monitor.peakEncoderInFlight = Math.max(monitor.peakEncoderInFlight, 4);
                monitor.peakDecodeAhead = Math.max(monitor.peakDecodeAhead, 2);
                // Decoders receive a Handler on this thread's looper, so frame-available callbacks
                // arrive here and not on the thread running this loop.
                HandlerThread callbackThread = new HandlerThread("nv-video-editor-frame-callback");
                callbackThread.start();
                frameThread = callbackThread;
                Looper looper = callbackThread.getLooper();
                Handler handler = new Handler(looper);
                for (int i = 0; i < 2; i++) {
                    decoders[i] = new FrameDecoder(i, renderer, handler, request.cancelled);
                }
                MediaMuxer muxer;
                try {
                    muxer = new MediaMuxer(request.outputPath, 0);
                } catch (IOException | SecurityException e) {
                    throw new DecodeException(ExportFailureKind.FILESYSTEM, "output_open_failed", e);
                }
                muxerRef.value = muxer;
                FinishAction finishAction = new FinishAction(drainRef, codecRef, muxerRef, file);
                // The gate must exist before the drain thread starts, because the drain thread
                // calls gate.release as it ends.
                gate = new FinishGate(finishAction);
                // The drain thread shares the cancel flag, the handoff and the release action with
                // this loop and with the progress thread started below.
                Thread drainThread = new EncoderDrainThread((MediaCodec) codecRef.value, (MediaMuxer) muxerRef.value,
                        request.cancelled, handoff, releaseAction, gate);
                drainThread.start();
                drainRef.value = drainThread;
                monitor.drain = (EncoderDrainThread) drainThread;
                ProgressThread watcher = new ProgressThread(request.cancelled, handoff, releaseAction);
                watcher.start();
                progressThread = watcher;
                // Uses the exact rate, not the rounded fps. For example, 2,000,000 us at 29.97
                // gives ceil(59.94) = 60 frames. A result below 1 still exports one frame.
                long frameCount = (long) Math.ceil(durationUs * frameRate / 1E06);
                long totalFrames = 1L;
                if (frameCount >= 1L) {
                    totalFrames = frameCount;
                }
                long startedAt = SystemClock.elapsedRealtime();
                long lastProgressAt = 0L;
                for (long frame = 0L; frame < totalFrames; frame++) {
                    // Cancellation is checked once per frame before any work for that frame
                    // starts.
                    ExportSupport.ensureActive(request.cancelled);
                    if (frame < 0L || !(frameRate > 0.0) || durationUs <= 0L) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // Timestamps follow the exact rate. At 29.97, frame 59 lands at
                    // rint(59,000,000 / 29.97) = 1,968,635 us. The clamp keeps a timestamp that
                    // rounds up inside the duration, ending at durationUs - 1.
                    long timeUs = (long) Math.rint(frame * 1E06 / frameRate);
                    long lastUs = durationUs - 1L;
                    if (timeUs > lastUs) {
                        timeUs = lastUs;
                    }
                    FrameSpec snapshot = composition.frameAt(timeUs);
                    // Slot assignment happens before decoders are released or rendered, so the
                    // checks below compare against this frame's assets.
                    SlotIndexMap slots = monitor.assignSlots(snapshot);
                    // Release decoders whose asset is no longer assigned to their slot.
                    for (int i = 0; i < 2; i++) {
                        FrameDecoder decoder = decoders[i];
                        if (decoder != null) {
                            String assetId = (String) decoder.source.value;
                            // A decoder with no asset is left alone. One whose asset maps to a
                            // different slot, or to no slot at all, is released so its slot can
                            // open the new asset.
                            if (assetId != null) {
                                Integer slot = (Integer) slots.get(assetId);
                                int decoderSlot = decoder.trackIndex;
                                if (slot != null && slot.intValue() == decoderSlot) {
                                    continue;
                                }
                                decoder.release(true);
                            }
                        }
                    }
                    // Textures are prepared before any decoder renders into them for this frame.
                    renderer.prepareTextures(snapshot, slots);
                    Iterator iterator = snapshot.layers.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        DecodeRequest layer = (DecodeRequest) iterator.next();
                        // Only video layers go through a decoder. A video layer whose asset got no
                        // slot, or whose slot has no decoder, aborts the export.
                        if (Intrinsics.areEqual(layer.trackType, "video")) {
                            Integer slot = (Integer) slots.get(layer.source);
                            if (slot == null) {
                                throw new IllegalStateException("decoder_slot_missing");
                            }
                            FrameDecoder decoder = decoders[slot.intValue()];
                            if (decoder == null) {
                                throw new IllegalStateException("decoder_slot_unavailable");
                            }
                            decoder.renderFrame(layer);
                        }
                    }
                    // At most one frame may be between drawing and encoder pickup. A flag still
                    // set here means the previous frame was never cleared.
                    if (monitor.frameInFlight) {
                        throw new BudgetExceededException("encoder_frame_budget_exceeded");
                    }
                    monitor.frameInFlight = true;
                    monitor.peakFramesInFlight = Math.max(monitor.peakFramesInFlight, 1);
                    try {
                        long handoffAt = SystemClock.elapsedRealtime();
                        boolean alreadyInFlight = false;
                        // The clock holds the start time of the frame in flight. A value other
                        // than Long.MIN_VALUE means the encoder has not taken the previous frame,
                        // which is reported as a stalled writer.
                        synchronized (handoff) {
                            FrameClock frameClock = (FrameClock) handoff.tracker;
                            synchronized (frameClock) {
                                if (frameClock.firstFrameAt != Long.MIN_VALUE) {
                                    alreadyInFlight = true;
                                } else {
                                    frameClock.firstFrameAt = handoffAt;
                                }
                            }
                            if (!alreadyInFlight) {
                                // This is a placeholder while the frame is drawn. After drawFrame
                                // it becomes currentTime + 1, unless the handoff is already
                                // closed or failed.
                                handoff.futureTime = Long.MAX_VALUE;
                            }
                        }
                        if (alreadyInFlight) {
                            throw new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_frame_already_in_flight", 4);
                        }
                        // A failure the drain thread already recorded is rethrown before drawing,
                        // so no frame goes into an encoder that has stopped.
                        BitmapEncoderState drainHandoff = ((EncoderDrainThread) drainRef.value).handoff;
                        Throwable drainFailure;
                        synchronized (drainHandoff) {
                            drainFailure = (Throwable) drainHandoff.held;
                        }
                        if (drainFailure != null) {
                            throw drainFailure;
                        }
                        // For example, timeUs 966,667 becomes 966,667,000 ns, the timestamp
                        // drawFrame gets for the encoder.
                        long presentationTimeNs = timeUs * 1000L;
                        try {
                            renderer.drawFrame(snapshot, slots, presentationTimeNs);
                            synchronized (handoff) {
                                // Once the handoff is closed or has failed, the placeholder is
                                // left in place and the wait loop below relies on the handoff's
                                // state instead.
                                if (!handoff.flag && (Throwable) handoff.held == null) {
                                    handoff.futureTime = handoff.currentTime + 1L;
                                }
                            }
                            // Wait until the encoder has taken the frame, stopping early if the drain thread failed.
                            while (true) {
                                EncodeState state;
                                synchronized (handoff) {
                                    // Waits at most 100 ms at a time, so a drain failure is
                                    // noticed even when nothing calls notify on the handoff.
                                    if (handoff.getState() == EncodeState.PENDING) {
                                        handoff.wait(100L);
                                    }
                                    state = handoff.getState();
                                }
                                if (state != EncodeState.PENDING) {
                                    break;
                                }
                                BitmapEncoderState pendingHandoff = ((EncoderDrainThread) drainRef.value).handoff;
                                Throwable pendingFailure;
                                synchronized (pendingHandoff) {
                                    pendingFailure = (Throwable) pendingHandoff.held;
                                }
                                if (pendingFailure != null) {
                                    throw pendingFailure;
                                }
                            }
                        } catch (Throwable renderError) {
                            // A failure recorded on the handoff takes precedence over the local
                            // render error, since that is usually what made drawing fail. The
                            // deadline is reset in a finally block so it is cleared even while
                            // rethrowing.
                            Throwable cause;
                            try {
                                synchronized (handoff) {
                                    Throwable handoffFailure = (Throwable) handoff.held;
                                    cause = handoffFailure != null ? handoffFailure : renderError;
                                }
                            } finally {
                                handoff.resetDeadline();
                            }
                            throw cause;
                        }
                        // Clears this frame's deadline before the next frame sets a new one.
                        handoff.resetDeadline();
                        // Checked once more after the handoff, so a write failure raised while
                        // this frame was taken stops the loop before the next frame.
                        BitmapEncoderState writtenHandoff = ((EncoderDrainThread) drainRef.value).handoff;
                        Throwable writeFailure;
                        synchronized (writtenHandoff) {
                            writeFailure = (Throwable) writtenHandoff.held;
                        }
                        if (writeFailure != null) {
                            throw writeFailure;
                        }
                    } catch (Throwable frameError) {
                        // The in-flight flag is cleared before rethrowing; the failure cleanup
                        // clears it again as well.
                        monitor.frameInFlight = false;
                        throw frameError;
                    }
                    monitor.frameInFlight = false;
                    long now = SystemClock.elapsedRealtime();
                    // Progress goes out at most every 100 ms, plus always on the last frame so the
                    // final report shows 1.0. For example, frame 59 of 60 gives 60 / 60 = 1.0.
                    if (now - lastProgressAt >= 100L || frame + 1L == totalFrames) {
                        double fraction = RangesKt.coerceIn((double) (frame + 1L) / totalFrames, 0.0, 1.0);
                        lastProgressAt = now;
                        long elapsed = Math.max(1L, now - startedAt);
                        // Finds the first segment whose end lies beyond timeUs. With ends of
                        // 2,000,000 and 5,000,000 us, 3,000,000 gives index 1, 6,000,000 falls
                        // past both and takes the last index 1, and an empty list gives 0.
                        int size = segments.size();
                        int segmentIndex = 0;
                        while (true) {
                            if (segmentIndex >= size) {
                                segmentIndex = CollectionsKt.getLastIndex(segments);
                                if (segmentIndex < 0) {
                                    segmentIndex = 0;
                                }
                                break;
                            }
                            if (timeUs < ((TimeSegment) segments.get(segmentIndex)).endUs) {
                                break;
                            }
                            segmentIndex++;
                        }
                        Double boxedFraction = fraction;
                        double time = timeUs;
                        // Passes the fraction, the position in ms and media time over wall time.
                        // For example, 3,000,000 us after 1,500 ms of work gives 3000 ms and
                        // 3,000,000 / 1,500,000 = 2.0, followed by the segment index and count.
                        request.progress.report(boxedFraction, time / 1000.0, time / (elapsed * 1000.0), segmentIndex,
                                segments.size());
                    }
                }
                // A cancel that arrives after the last frame still stops the export before end of
                // stream is signalled.
                ExportSupport.ensureActive(request.cancelled);
                try {
                    ((MediaCodec) codecRef.value).signalEndOfInputStream();
                } catch (IllegalStateException e) {
                    throw new DecodeException(ExportFailureKind.WRITER_STALLED, "encoder_signal_eos_failed", e);
                }
                ((EncoderDrainThread) drainRef.value).awaitFinish();
                // The drain thread has finished here, so any failure it recorded is final and is
                // rethrown.
                BitmapEncoderState finalHandoff = ((EncoderDrainThread) drainRef.value).handoff;
                Throwable finalFailure;
                synchronized (finalHandoff) {
                    finalFailure = (Throwable) finalHandoff.held;
                }
                if (finalFailure != null) {
                    throw finalFailure;
                }
                // An export counts as successful only if the muxer got a format and at least one
                // sample was written.
                if (!((EncoderDrainThread) drainRef.value).formatReceived
                        || ((EncoderDrainThread) drainRef.value).writtenSamples == 0L) {
                    throw new DecodeException(ExportFailureKind.NATIVE_OUTPUT_INVALID, "encoder_produced_no_video_samples", 4);
                }
                // This result still goes through settleResult below, and it is turned into a
                // failure if the drain thread does not stop.
                success = new ExportResult("success", "ok", null, null, null, 28);
            } catch (Throwable e) {
                // Failure cleanup: stop the helper threads first, then decoders, the callback
                // thread, renderer and surface, then codec and muxer. Each step swallows its own
                // error so later ones still run, and the original exception is rethrown at the
                // end.
                if (progressThread != null) {
                    progressThread.stopped = true;
                    progressThread.interrupt();
                }
                EncoderDrainThread drain = (EncoderDrainThread) drainRef.value;
                if (drain != null) {
                    drain.cancelRequested = true;
                    drain.wake();
                }
                // This action is also held by the drain and progress threads, and the shared
                // released flag is passed to it.
                releaseAction.invoke();
                try {
                    Unit unit;
                    if (progressThread != null) {
                        // Each join is capped at one second, so cleanup cannot block forever on a
                        // stuck thread.
                        progressThread.join(1000L);
                        unit = Unit.INSTANCE;
                    } else {
                        unit = null;
                    }
                } catch (Throwable joinError) {
                }
                EncoderDrainThread stoppedDrain = (EncoderDrainThread) drainRef.value;
                boolean drainStopped;
                if (stoppedDrain != null) {
                    // With no drain thread there is nothing to wait for, so it counts as stopped.
                    drainStopped = DrainThreads.awaitStopped(stoppedDrain);
                } else {
                    drainStopped = true;
                }
                ExportResult failed = ExportSupport.settleResult(notStarted, drainStopped);
                // On failure, decoders are closed. The success path calls release(true) on them
                // instead.
                for (int i = 0; i < 2; i++) {
                    FrameDecoder decoder = decoders[i];
                    try {
                        Unit unit;
                        if (decoder != null) {
                            decoder.close();
                            unit = Unit.INSTANCE;
                        } else {
                            unit = null;
                        }
                    } catch (Throwable closeError) {
                    }
                }
                try {
                    if (frameThread != null) {
                        // quitSafely lets callbacks already queued run before the looper stops.
                        frameThread.quitSafely();
                    }
                } catch (Throwable quitError) {
                }
                try {
                    Unit unit;
                    if (frameThread != null) {
                        frameThread.join(1000L);
                        unit = Unit.INSTANCE;
                    } else {
                        unit = null;
                    }
                } catch (Throwable joinError) {
                }
                try {
                    Unit unit;
                    if (renderer != null) {
                        // The released flag keeps the renderer from being released twice.
                        if (!renderer.released) {
                            renderer.released = true;
                            renderer.release(true);
                        }
                        unit = Unit.INSTANCE;
                    } else {
                        unit = null;
                    }
                } catch (Throwable releaseError) {
                }
                try {
                    Unit unit;
                    // The surface is non-null only if the failure came after createInputSurface
                    // but before the renderer took the surface over.
                    if (surface != null) {
                        surface.release();
                        unit = Unit.INSTANCE;
                    } else {
                        unit = null;
                    }
                } catch (Throwable releaseError) {
                }
                if (gate != null) {
                    FinishAction action = (FinishAction) gate.action;
                    AtomicBoolean fired = (AtomicBoolean) gate.fired;
                    // Codec and muxer are torn down at once only when the drain thread has
                    // stopped. Otherwise deferred is set and drainFinished is checked afterwards,
                    // while FinishGate.release sets drainFinished and then checks deferred.
                    // Whichever side comes second sees the other's flag, and compareAndSet on
                    // fired lets only one of them run the action.
                    if (drainStopped) {
                        if (fired.compareAndSet(false, true)) {
                            action.invoke();
                        }
                    } else {
                        ((AtomicBoolean) gate.deferred).set(true);
                        if (((AtomicBoolean) gate.drainFinished).get() && fired.compareAndSet(false, true)) {
                            action.invoke();
                        }
                    }
                } else if (drainStopped) {
                    try {
                        MediaCodec encoder = (MediaCodec) codecRef.value;
                        Unit unit;
                        if (encoder != null) {
                            encoder.release();
                            unit = Unit.INSTANCE;
                        } else {
                            unit = null;
                        }
                    } catch (Throwable releaseError) {
                    }
                    try {
                        MediaMuxer writer = (MediaMuxer) muxerRef.value;
                        Unit unit;
                        if (writer != null) {
                            writer.release();
                            unit = Unit.INSTANCE;
                        } else {
                            unit = null;
                        }
                    } catch (Throwable releaseError) {
                    }
                }
                // Clears every slot assignment so the monitor keeps no asset ids from this export.
                String[] primaryIds = monitor.primaryAssignments.slots;
                int primaryLength = primaryIds.length;
                for (int i = 0; i < primaryLength; i++) {
                    primaryIds[i] = null;
                }
                String[] secondaryIds = monitor.secondaryAssignments.slots;
                int secondaryLength = secondaryIds.length;
                for (int i = 0; i < secondaryLength; i++) {
                    secondaryIds[i] = null;
                }
                monitor.frameInFlight = false;
                monitor.snapshot();
                // Because notStarted and its settled form are both "failed", this condition holds
                // on the failure path and the partial file is removed.
                if (request.cancelled.get() || !Intrinsics.areEqual(failed.getStatus(), "success") || !drainStopped) {
                    file.delete();
                }
                // The original exception is rethrown, not the settled result, and exportPlan maps
                // it to a code.
                throw e;
            }
            // Success teardown in the same order as the failure path. Here the progress thread,
            // callback thread, renderer and gate were all created, so they are used without null
            // checks.
            progressThread.stopped = true;
            progressThread.interrupt();
            EncoderDrainThread drain = (EncoderDrainThread) drainRef.value;
            if (drain != null) {
                drain.cancelRequested = true;
                drain.wake();
            }
            releaseAction.invoke();
            try {
                progressThread.join(1000L);
            } catch (Throwable e) {
            }
            EncoderDrainThread stoppedDrain = (EncoderDrainThread) drainRef.value;
            boolean drainStopped;
            if (stoppedDrain != null) {
                drainStopped = DrainThreads.awaitStopped(stoppedDrain);
            } else {
                drainStopped = true;
            }
            // A success whose drain thread did not stop becomes a stalled-writer failure, since
            // the file may still be being written.
            ExportResult result = ExportSupport.settleResult(success, drainStopped);
            for (int i = 0; i < 2; i++) {
                FrameDecoder decoder = decoders[i];
                try {
                    Unit unit;
                    if (decoder != null) {
                        decoder.release(true);
                        unit = Unit.INSTANCE;
                    } else {
                        unit = null;
                    }
                } catch (Throwable e) {
                }
            }
            try {
                frameThread.quitSafely();
            } catch (Throwable e) {
            }
            Thread callbackThread = frameThread;
            try {
                callbackThread.join(1000L);
            } catch (Throwable e) {
            }
            try {
                if (!renderer.released) {
                    renderer.released = true;
                    renderer.release(true);
                }
            } catch (Throwable e) {
            }
            // Codec and muxer are released by the finish action once the drain thread is done with them.
            FinishAction action = (FinishAction) gate.action;
            AtomicBoolean fired = (AtomicBoolean) gate.fired;
            // Same handover as in the failure path: the finish action stops the muxer, which
            // writes the mp4 index. It runs either here or from the drain thread as that thread
            // ends, and never from both.
            if (drainStopped) {
                if (fired.compareAndSet(false, true)) {
                    action.invoke();
                }
            } else {
                ((AtomicBoolean) gate.deferred).set(true);
                if (((AtomicBoolean) gate.drainFinished).get() && fired.compareAndSet(false, true)) {
                    action.invoke();
                }
            }
            String[] primaryIds = monitor.primaryAssignments.slots;
            int primaryLength = primaryIds.length;
            for (int i = 0; i < primaryLength; i++) {
                primaryIds[i] = null;
            }
            String[] secondaryIds = monitor.secondaryAssignments.slots;
            int secondaryLength = secondaryIds.length;
            for (int i = 0; i < secondaryLength; i++) {
                secondaryIds[i] = null;
            }
            monitor.frameInFlight = false;
            monitor.snapshot();
            // A cancel that arrives during teardown also deletes the finished file, as does a
            // stalled writer.
            if (request.cancelled.get() || !Intrinsics.areEqual(result.status, "success") || !drainStopped) {
                file.delete();
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows checked throwables, such as drain failures or an interrupted wait,
            // unchanged so the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Throws the given throwable as an unchecked type. The RuntimeException return type exists
     * only so callers can write "throw sneakyThrow(e)"; the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

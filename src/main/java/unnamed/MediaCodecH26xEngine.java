/*
 * Decodes H.264 and H.265 frames with an Android MediaCodec that renders into a Surface, and hands
 * frames to a fallback engine whenever no codec is running. queueFrame runs under the lock. For a
 * keyframe it first parses the SPS, and if the codec type, size, frame rate or crop changed, it
 * either builds a new decoder through initDecoder or closes the codec and switches to the fallback
 * through resetForFormat. Every supported frame then goes to queueInput, which copies its NAL
 * units in Annex B form into a codec input buffer, or to the fallback when codec is null.
 * isFallbackNeeded asks for an automatic switch once a configured interval has passed since the
 * last decoder configuration.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Result;

/**
 * H.26x codec engine: MediaCodec.
 */
public final class MediaCodecH26xEngine implements VideoDecoder
{
    /**
     * Nullable. When it is null, frame tracking is off, no decoder-info events are sent and
     * isFallbackNeeded always answers false.
     */
    public final H26xCodecPreferences config;
    /**
     * Receives every frame while codec is null. It also serves captureFrame once it is both
     * enabled and initialized.
     */
    public final FallbackEngine fallbackEngine;
    /**
     * Told TRUE on each enableFallback and FALSE on each disableFallback, with this engine and the
     * fallback engine as arguments.
     */
    public final EngineSwitchCallback engineSwitchCallback;
    /**
     * Passed to the frame statistics, the profiling task, decoder-info events and log lines.
     */
    public final Integer sensorId;
    public final TaggedLogger logger;

    public final String logTag;

    /**
     * Together with height, holds the size of the current format. Both are 0 until a keyframe sets
     * them and after release, and captureFrame returns null while either is 0.
     */
    public int width;
    public int height;
    /**
     * Keeps its previous value when a parsed SPS carries no frame rate.
     */
    public int frameRate;
    /**
     * The crop from the last keyframe that led to a rebuild or reset. It is compared against each
     * new SPS crop by isCropChanged.
     */
    public CropRect crop;
    /**
     * UNKNOWN until a keyframe installs a format. closeCodec and release put it back to UNKNOWN,
     * so the next keyframe never matches the early-return check.
     */
    public CodecType codecType;
    public String decoderName;

    public boolean keyFrameRequired;
    /**
     * Emptied under its own lock at the end of every initDecoder that gets past codec creation.
     */
    public final FrameQueue pendingFrames;
    public EventListener listener;
    /**
     * Given the new width and height before a decoder is created, so the output surface can be
     * resized first. Its failures are only logged.
     */
    public SizeListener surfaceSizeUpdater;
    /**
     * Asked for the newest surface in initDecoder. A null answer or an exception keeps the current
     * surface.
     */
    public SurfaceProvider surfaceProvider;
    /**
     * Records the timestamp and keyframe flag of every supported frame, including frames that end
     * up at the fallback.
     */
    public final CodecStats frameTracker;

    /**
     * Monitor shared by queueFrame and release. Keyframe handling, decoder creation and teardown
     * therefore never overlap with queuing input.
     */
    public final String lock = "lock";
    public boolean codecStarted;
    /**
     * Non-null only after a decoder has been configured and started successfully. closeCodec
     * clears it, and null sends frames to the fallback.
     */
    public MediaCodec codec;

    public final LazyValue logTagLazy;
    /**
     * Becomes true once fallbackEngine.initCodec has run. Nothing shown sets it back, so the
     * fallback is initialized at most once.
     */
    public boolean fallbackInitialized;
    /**
     * True while the fallback is the active engine. enableFallback and disableFallback are the
     * only places that flip it.
     */
    public boolean fallbackEnabled;
    public Surface surface;
    /**
     * Wall-clock millis of the last initDecoder attempt, set even when codec creation is skipped.
     * 0 means no attempt yet, which blocks the automatic switch.
     */
    public long lastConfigTime;
    /**
     * Coroutine started for the current codec on its own thread. closeCodec cancels it before the
     * codec is stopped.
     */
    public ActiveJob renderJob;
    /**
     * Maps an exception message to the time it was last logged by queueInput. It throttles repeats
     * of the same message, and it gains one entry for each distinct message.
     */
    public final LinkedHashMap<String, Long> lastErrorTimes = new LinkedHashMap<String, Long>();

    /**
     * Builds log text of the form "surface@<identity hash>(isValid=...)", or "null" for a missing
     * surface. If isValid throws, the surface is reported as not valid instead of the exception
     * spreading.
     */
    public static String describeSurface(Surface surface) {
        if (surface == null) return "null";
        Object validResult;
        try {
            validResult = Result.constructor_impl(surface.isValid());
        } catch (Throwable t) {
            validResult = CaptureSessionUtils.toFailure(t);
        }
        // A failed Result maps to FALSE. Otherwise the boxed isValid value is used.
        boolean isValid = (Boolean) (Result.exceptionOrNull_impl(validResult) != null ? Boolean.FALSE : validResult);
        return new StringBuilder().append("surface@").append(System.identityHashCode(surface)).append("(isValid=").append(isValid).append(")").toString();
    }

    /**
     * Starts with no codec, codec type UNKNOWN, decoder name "-" and zero size. The statistics
     * tracker is enabled only when a config is present and its trackingEnabled flag is set.
     */
    public MediaCodecH26xEngine(String cameraId, H26xCodecPreferences config, FallbackEngine fallbackEngine, EngineSwitchCallback engineSwitchCallback, Integer sensorId) {
        this.config = config;
        this.fallbackEngine = fallbackEngine;
        this.engineSwitchCallback = engineSwitchCallback;
        this.sensorId = sensorId;
        this.logger = new TaggedLogger(this);
        this.logTag = "MCH26X_".concat(cameraId);
        this.logTagLazy = new LazyValue(new DispatchLambda(this, 7));
        this.codecType = CodecType.UNKNOWN;
        this.decoderName = "-";
        this.keyFrameRequired = true;
        this.pendingFrames = new FrameQueue();
        this.frameTracker = new CodecStats(sensorId, config != null ? config.trackingEnabled : false);
    }

    /**
     * Unless the fallback is both enabled and initialized, copies the current surface content into
     * a new ARGB_8888 bitmap of the decoder size through PixelCopy and suspends until the listener
     * completes the pending result. It returns null if no size is known yet or the surface is
     * missing or invalid.
     */
    @Override
    public final Object captureFrame(SuspendContinuation continuation) {
        if (!fallbackEnabled || !fallbackInitialized) {
            int localWidth = width;
            if (localWidth != 0) {
                int localHeight = height;
                if (localHeight != 0) {
                    Bitmap bitmap = Bitmap.createBitmap(localWidth, localHeight, Bitmap.Config.ARGB_8888);
                    Surface localSurface = surface;
                    if (localSurface == null || !localSurface.isValid()) {
                        return null;
                    }
                    // Copies the current surface content into the bitmap and suspends until PixelCopy reports back
                    PendingResult pending = new PendingResult(1, InterceptIntrinsics.intercepted(continuation));
                    // Must run before PixelCopy.request, so that the listener's resume and a
                    // cancellation of the caller both find a ready continuation.
                    pending.initCancellability();
                    // Callbacks are posted on the main looper, so this path relies on the main
                    // thread being free to deliver the copy result.
                    PixelCopy.request(localSurface, bitmap, new PixelCopyListener(this, pending, bitmap), new Handler(Looper.getMainLooper()));
                    Object result = pending.getResult();
                    SuspendIntrinsics.getCOROUTINE_SUSPENDED();
                    return result;
                }
            }
            return null;
        }
        return fallbackEngine.captureFrame(continuation);
    }

    /**
     * Disables the fallback first so the switch callback hears FALSE. It releases the fallback
     * only if it was ever initialized, then closes the codec under the lock and clears the format
     * so the next keyframe rebuilds from scratch.
     */
    @Override
    public final void release() {
        TaggedLogger.logInfo(this.logger, new StringBuilder().append(getLogTag()).append(" Release MediaCodecH26xCodecEngine.").toString());
        if (fallbackEnabled) {
            disableFallback();
        }
        if (fallbackInitialized) {
            fallbackEngine.release();
        }
        synchronized (lock) {
            closeCodec();
            codecType = CodecType.UNKNOWN;
            width = 0;
            height = 0;
        }
    }

    @Override
    public final void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Throws IllegalArgumentException for frame types other than H264EncodedFrame and
     * H265EncodedFrame, before anything is recorded. A keyframe is handled before its data is
     * queued, so a rebuilt decoder receives this keyframe as its first input.
     */
    @Override
    public final void queueFrame(EncodedFrame frame) {
        synchronized (lock) {
            List<NalUnit> nalUnits;
            final boolean isKeyFrame;
            if (frame instanceof H264EncodedFrame) {
                if (((H264EncodedFrame) frame).isKeyFrame()) {
                    handleH264Keyframe((H264EncodedFrame) frame);
                }
                nalUnits = ((H264EncodedFrame) frame).nalUnits;
                isKeyFrame = ((H264EncodedFrame) frame).isKeyFrame();
                keyFrameRequired = frame.keyFrameRequired;
            } else if (frame instanceof H265EncodedFrame) {
                if (((H265EncodedFrame) frame).isKeyFrame()) {
                    handleH265Keyframe((H265EncodedFrame) frame);
                }
                nalUnits = ((H265EncodedFrame) frame).nalUnits;
                isKeyFrame = ((H265EncodedFrame) frame).isKeyFrame();
                keyFrameRequired = frame.keyFrameRequired;
            } else {
                throw new IllegalArgumentException(new StringBuilder().append(ReflectionLookup.classOf(frame.getClass()).getSimpleName()).append(" is not supported").toString());
            }
            frameTracker.recordFrame(frame.timestamp, frame.isKeyFrame());

            boolean profilingEnabled = CodecProfiler.enabled;
            long timestamp = frame.timestamp;
            int profiledSensorId = sensorId;
            // Launches one profiling task for each queued frame, carrying the sensor id and the
            // frame timestamp.
            CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, CodecProfiler.scope, null, new ProfileTask(profiledSensorId, timestamp, null, 4), 2);

            // Read after keyframe handling, so it reflects any decoder just created or closed for
            // this frame.
            MediaCodec codec = this.codec;
            if (codec != null) {
                queueInput(codec, nalUnits, frame.timestamp, isKeyFrame);
            } else {
                fallbackEngine.queueFrame(frame);
            }
        }
    }

    /**
     * Only logs the surface and preferences. A decoder is created later, when the first keyframe
     * reveals the codec type and size.
     */
    @Override
    public final void initCodec() {
        String logTag = getLogTag();
        String surfaceDescription = describeSurface(surface);
        TaggedLogger.logInfo(logger, new StringBuilder().append(logTag).append(" MediaCodecH26xCodecEngine initCodec, surface: ").append(surfaceDescription).append(", sensorId: ").append(sensorId).toString());
        String preferences = getLogTag();
        TaggedLogger.logInfo(logger, new StringBuilder().append(preferences).append(" Preferences: ").append(config).toString());
    }

    /**
     * Logs the current state, then cancels the render job and hands it to a one-off launched task
     * before it flushes, stops and releases the codec. Any failure during teardown is logged and
     * swallowed, and the fields are cleared afterwards in every case, so the next keyframe sees no
     * codec and type UNKNOWN.
     */
    public final void closeCodec() {
        String major = getLogTag();
        CodecType codecTypeSnapshot = codecType;
        int width = this.width;
        int height = this.height;
        String describedSurface = describeSurface(surface);
        String decoderNameSnapshot = decoderName;
        TaggedLogger.logInfo(logger, new StringBuilder().append(major).append(" Closing MediaCodec ").append(codecTypeSnapshot).append(" decoder. Width -> ").append(width).append(" Height: ").append(height).append(" surface=").append(describedSurface).append(" decoder=").append(decoderNameSnapshot).toString());
        try {
            ActiveJob renderJob = this.renderJob;
            if (renderJob != null) {
                renderJob.cancel(null);
                CoroutineLauncher.launchOnce(new JobAwaitTask(renderJob, null, 23));
            }
            MediaCodec localCodec = codec;
            // Holds 0 when there is no codec, so the log line always has a value to print.
            java.lang.Object object = 0;
            if (localCodec != null) {
                object = localCodec.hashCode();
            }
            TaggedLogger.logInfo(logger, new StringBuilder().append("release decoder, ").append(object).toString());
            if (localCodec != null) {
                try {
                    // A failed flush only warns. stop and release still run on the same codec.
                    localCodec.flush();
                } catch (Exception e) {
                    TaggedLogger.logWarning(logger, new StringBuilder().append("Failed to flush decoder: ").append(e.getMessage()).toString());
                }
                localCodec.stop();
                localCodec.release();
            }
        } catch (Throwable fail) {
            String failure = Diagnostics.concat(getLogTag(), " Failed to release codec.");
            LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
            String tag = logger.tag;
            logHelper.log(LogLevel.ERROR, tag, fail, failure);
        }
        codec = null;
        renderJob = null;
        codecStarted = false;
        codecType = CodecType.UNKNOWN;
    }

    /**
     * Waits up to 200 microseconds for an input buffer and drops the frame when none is free. It
     * also drops the frame when the thread was interrupted, and Thread.interrupted clears that
     * flag as it checks it. All errors are caught and logged at a throttled rate, so one bad frame
     * never stops the caller.
     */
    public final void queueInput(MediaCodec codec, List<NalUnit> nalUnits, long timestampUs, boolean isKeyFrame) {
        try {
            long timeoutUs = 200;
            int inputBufferId = codec.dequeueInputBuffer(timeoutUs);
            if (inputBufferId < 0 || Thread.interrupted()) {
                return;
            }
            String major = getLogTag();
            TaggedLogger.logVerbose(logger, new StringBuilder().append(major).append(" MediaCodec inputBufferID: ").append(inputBufferId).toString());
            // 1 is MediaCodec's key-frame flag. On API 26 and later, non-key frames carry 8, the
            // partial-frame flag, and on older releases they carry 0.
            int flags = isKeyFrame ? 1 : (Build.VERSION.SDK_INT >= 26 ? 8 : 0);
            H26xCodecPreferences config = this.config;
            // Decoder-info events are sent only for keyframes and only when the config asks for
            // them. They report the current decoder name, size, frame rate and crop.
            if ((config != null && config.reportDecoderInfo) && isKeyFrame) {
                EventListener listener = this.listener;
                if (listener != null) {
                    listener.onRequest(new EventRequest(this.sensorId, decoderName, width, height, frameRate, crop));
                }
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
            if (inputBuffer != null) {
                // clear resets the position to 0 so the NAL units are written from the start. If
                // they exceed the buffer capacity, put throws and the frame is dropped through the
                // catch below.
                inputBuffer.clear();
                int totalBytes = 0;
                Iterator<NalUnit> iterator = nalUnits.iterator();
                while (iterator.hasNext()) {
                    final NalUnit nalUnit = iterator.next();
                    // Each NAL unit is re-encoded in Annex B form, which is the start-code framing
                    // that MediaCodec expects for AVC and HEVC input.
                    byte[] encoded = nalUnit.encode(NalFormat.AnnexB);
                    final int byteCount = encoded.length;
                    totalBytes += byteCount;
                    inputBuffer.put(encoded);
                }
                // The frame timestamp is multiplied by 1000 before it is passed as the
                // presentation time in microseconds. For example, 40 becomes 40000.
                codec.queueInputBuffer(inputBufferId, 0, totalBytes, timestampUs * 1000, flags);
            }
        } catch (Throwable fail) {
            // Throttles logging by message. An error logged at 10000 ms and repeated at 11500 is
            // suppressed, since 1500 is not over 2000, while a repeat at 12100 is logged and
            // resets the timer. A message never seen before reads as 0 and is always logged.
            Long lastLogTime = lastErrorTimes.get(fail.getMessage());
            long lastLogTimeMillis = lastLogTime != null ? lastLogTime.longValue() : 0L;
            long nowMillis = RandomIdGenerator.nowMillis(false);
            if (nowMillis - lastLogTimeMillis > 2000L) {
                lastErrorTimes.put(fail.getMessage(), nowMillis);
                String major = getLogTag();
                String cause = ExceptionFormatter.describe(fail);
                TaggedLogger.logError(logger, new StringBuilder().append(major).append(" Failed to dequeue input buffer. cause: ").append(cause).toString());
            }
        }
    }

    /**
     * Only clears the flag, logs and notifies the callback. The fallback engine stays initialized
     * so a later enable can reuse it.
     */
    public final void disableFallback() {
        fallbackEnabled = false;
        String major = getLogTag();
        String fallbackEngineName = fallbackEngine.name;
        String currentName = decoderName;
        String changeMessage = Diagnostics.concatFive(major, " disableFallbackCodecEngine: ", fallbackEngineName, " -> ", currentName);
        TaggedLogger.logInfo(logger, changeMessage);
        engineSwitchCallback.onEngineSwitched(this, fallbackEngine, Boolean.FALSE);
    }

    /**
     * Flags the fallback as active and notifies the callback before initializing it. initCodec
     * runs only on the first enable, and later enables reuse the same fallback.
     */
    public final void enableFallback() {
        fallbackEnabled = true;
        String major = getLogTag();
        String currentName = decoderName;
        String fallbackEngineName = fallbackEngine.name;
        String changeMessage = Diagnostics.concatFive(major, " enableFallbackCodecEngine: ", currentName, " -> ", fallbackEngineName);
        TaggedLogger.logInfo(logger, changeMessage);
        engineSwitchCallback.onEngineSwitched(this, fallbackEngine, Boolean.TRUE);
        String stateMessage = new StringBuilder().append(getLogTag()).append(" isFallbackCodecEngineInitialized:").append(fallbackInitialized).toString();
        TaggedLogger.logInfo(logger, stateMessage);
        if (!fallbackInitialized) {
            fallbackEngine.initCodec();
            fallbackInitialized = true;
        }
    }

    public final String getLogTag() {
        return (String)logTagLazy.getValue();
    }

    /**
     * True only when the fallback is not already active, the config enables auto-switching with a
     * positive interval, and a decoder has been configured at least once. The interval must also
     * have elapsed since then. With a 30-second interval, lastConfigTime 100000 and now 130000,
     * the difference 30000 reaches 30000 and the answer is true.
     */
    public final boolean isFallbackNeeded() {
        if (fallbackEnabled) {
            return false;
        }

        H26xCodecPreferences config = this.config;
        if (config == null) {
            return false;
        }

        boolean isEnabled = config.autoSwitchEnabled;
        if (!isEnabled) {
            return false;
        }

        int interval = config.switchIntervalSeconds;
        if (interval <= 0) {
            return false;
        }

        if (lastConfigTime == 0L) {
            return false;
        }

        long currentTime = RandomIdGenerator.nowMillis(false);
        return currentTime - lastConfigTime >= (interval * 1000L);
    }

    /**
     * Queries the decoders for the MIME type. It returns true at the first entry whose video
     * capabilities accept both the size and the frame rate, or else just the size, in which case
     * the rate mismatch is logged. Without a known frame rate only the size is checked. Entries
     * without capabilities are skipped, and a query failure is logged and answers false.
     */
    public final boolean hasCodecFor(String mimeType, FrameInfo frameInfo) {
        int width = frameInfo.width;
        int height = frameInfo.height;
        FrameRateInfo rateInfo = frameInfo.frameRateInfo;
        Integer fps = rateInfo != null ? (Integer) rateInfo.fps : null;
        List<CodecInfoEntry> list;
        try {
            list = MediaCodecQuery.queryDecoders(mimeType, false, false);
        } catch (DecoderQueryException queryFailure) {
            String failureTag = getLogTag();
            String cause = ExceptionFormatter.describe(queryFailure);
            TaggedLogger.logError(logger, failureTag + " Failed to query MediaCodec for " + mimeType + " with " + width + "x" + height + "@" + fps + ". cause: " + cause);
            return false;
        }
        for (final CodecInfoEntry t : list) {
            CodecInfoEntry it = t;
            String name = it.name;
            MediaCodecInfo.CodecCapabilities capabilities = it.capabilities;
            if (capabilities == null) {
                continue;
            }
            MediaCodecInfo.VideoCapabilities caps = capabilities.getVideoCapabilities();
            if (caps == null) {
                continue;
            }
            boolean sizeAndRateSupported = false;
            if (fps != null) {
                sizeAndRateSupported = caps.areSizeAndRateSupported(width, height, fps.intValue());
            }
            if (sizeAndRateSupported) {
                StringBuilder builder = Diagnostics.builderOf(getLogTag(), " MediaCodec ", name, " supports ", mimeType);
                Diagnostics.appendPair(width, height, ": ", "x", builder);
                TaggedLogger.logInfo(logger, builder.append("@").append(fps).append(".").toString());
                return true;
            } else if (caps.isSizeSupported(width, height)) {
                StringBuilder builder = Diagnostics.builderOf(getLogTag(), " MediaCodec ", name, " supports ", mimeType);
                Diagnostics.appendPair(width, height, ": ", "x", builder);
                TaggedLogger.logInfo(logger, builder.append("(fps:").append(fps).append(" not matched!).").toString());
                return true;
            }
        }
        String failureTag = getLogTag();
        TaggedLogger.logWarning(logger, new StringBuilder().append(failureTag).append(" No MediaCodec supports ").append(mimeType).append(": ").append(width).append("x").append(height).append("@frameRate.").toString());
        return false;
    }

    /**
     * Two absent or empty crops count as unchanged, and a crop that appears or disappears counts
     * as changed. When both are present, equality decides.
     */
    public final boolean isCropChanged(CropRect newCrop) {
        CropRect localCrop = crop;
        boolean localHasCrop = localCrop != null && localCrop.hasCrop();
        boolean newHasCrop = newCrop != null && newCrop.hasCrop();
        if (localHasCrop != newHasCrop) {
            return true;
        }
        if (!localHasCrop) {
            return false;
        }
        return !ObjectUtils.areEqual(localCrop, newCrop);
    }

    /**
     * Uses the first SPS in the frame. It returns early when the type is already H264 and the
     * size, the frame rate and the crop are unchanged and no automatic switch is due. An unknown
     * frame rate counts as matching. Because allowFallback includes fallbackEnabled, once the
     * fallback is active this method only calls resetForFormat and never goes back to MediaCodec.
     */
    public final void handleH264Keyframe(H264EncodedFrame frame) {
        if (!frame.isKeyFrame()) {
            ErrorReporter.report("frame is non-keyframes.");
            return;
        }

        NalUnit sps = null;
        List<NalUnit> units = frame.nalUnits;
        for (final NalUnit unit : units) {
            if (unit.isSps()) {
                sps = unit;
                break;
            }
        }

        NalUnit spsFound = sps;
        if (spsFound == null) {
            ErrorReporter.report("SPS not found in keyframes.");
            return;
        }

        FrameInfo parsed = FrameInfoParser.parse(spsFound);
        if (parsed == null) {
            ErrorReporter.report("SPS not found in keyframes.");
            return;
        }

        int newHeight = parsed.height;
        int newWidth = parsed.width;
        CropRect newCrop = parsed.crop;
        // Computed before any state changes, so the decision and the log line both see the same
        // switch answer.
        boolean needsFallback = isFallbackNeeded();
        FrameRateInfo rateInfo = parsed.frameRateInfo;
        Integer newFrameRate = rateInfo != null ? (Integer) rateInfo.fps : null;

        if (codecType == CodecType.H264 && width == newWidth && height == newHeight && (newFrameRate == null || frameRate == newFrameRate.intValue()) && !isCropChanged(newCrop) && (fallbackEnabled || !needsFallback)) {
            return;
        }

        // Queried for every change that is logged, even when the fallback path ignores the answer.
        boolean codecSupport = hasCodecFor("video/avc", parsed);
        StringBuilder builder = new StringBuilder();
        builder.append(getLogTag()).append(" switchCodec=").append(needsFallback).append(", enableFallbackCodec:").append(fallbackEnabled).append(", hasH264Codec=").append(codecSupport).append(", size:").append(width);
        Diagnostics.appendPair(height, frameRate, "x", "@", builder);
        Diagnostics.appendPair(newWidth, newHeight, " -> ", "x", builder);
        String keyframeMessage = builder.append("@").append(newFrameRate).append(", codecType=").append(codecType).append(" -> H264, sensorId=").append(sensorId).append(", crop: ").append(crop).append(" -> ").append(newCrop).toString();
        TaggedLogger.logInfo(logger, keyframeMessage);

        // Stored before the branch, so both a new decoder and a reset to the fallback remember
        // this crop for the next comparison.
        crop = newCrop;
        boolean allowFallback = fallbackEnabled || needsFallback;
        if (!allowFallback) {
            if (codecSupport) {
                initDecoder(CodecType.H264, parsed);
                return;
            }
            resetForFormat(CodecType.H264, parsed);
            return;
        }

        resetForFormat(CodecType.H264, parsed);
    }

    /**
     * Mirrors the H.264 handler, but uses codec type H265 and checks decoder support for
     * "video/hevc".
     */
    public final void handleH265Keyframe(H265EncodedFrame frame) {
        if (!frame.isKeyFrame()) {
            ErrorReporter.report("frame is non-keyframes.");
            return;
        }

        NalUnit sps = null;
        List<NalUnit> units = frame.nalUnits;
        for (final NalUnit unit : units) {
            if (unit.isSps()) {
                sps = unit;
                break;
            }
        }

        NalUnit spsFound = sps;
        if (spsFound == null) {
            ErrorReporter.report("SPS not found in keyframes.");
            return;
        }

        FrameInfo parsed = FrameInfoParser.parse(spsFound);
        if (parsed == null) {
            ErrorReporter.report("SPS not found in keyframes.");
            return;
        }

        int newHeight = parsed.height;
        int newWidth = parsed.width;
        CropRect newCrop = parsed.crop;
        boolean needsFallback = isFallbackNeeded();
        FrameRateInfo rateInfo = parsed.frameRateInfo;
        Integer newFrameRate = rateInfo != null ? (Integer) rateInfo.fps : null;

        // A stream that changes from H.264 to H.265 fails this check on the codec type alone,
        // which forces a rebuild or reset.
        if (codecType == CodecType.H265 && width == newWidth && height == newHeight && (newFrameRate == null || frameRate == newFrameRate.intValue()) && !isCropChanged(newCrop) && (fallbackEnabled || !needsFallback)) {
            return;
        }

        boolean codecSupport = hasCodecFor("video/hevc", parsed);
        StringBuilder builder = new StringBuilder();
        builder.append(getLogTag()).append(" switchCodec=").append(needsFallback).append(", enableFallbackCodec:").append(fallbackEnabled).append(", hasH264Codec=").append(codecSupport).append(", size:").append(width);
        Diagnostics.appendPair(height, frameRate, "x", "@", builder);
        Diagnostics.appendPair(newWidth, newHeight, " -> ", "x", builder);
        String keyframeMessage = builder.append("@").append(newFrameRate).append(", codecType=").append(codecType).append(" -> H265, sensorId=").append(sensorId).append(", crop:").append(crop).append(" -> ").append(newCrop).toString();
        TaggedLogger.logInfo(logger, keyframeMessage);

        crop = newCrop;
        boolean allowFallback = fallbackEnabled || needsFallback;
        if (!allowFallback) {
            if (codecSupport) {
                initDecoder(CodecType.H265, parsed);
                return;
            }
            resetForFormat(CodecType.H265, parsed);
            return;
        }

        resetForFormat(CodecType.H265, parsed);
    }

    /**
     * Tears down the codec, activates the fallback and then records the new format. Later
     * keyframes with the same format therefore return early and do not reset again. A missing
     * frame rate keeps the previous one.
     */
    public final void resetForFormat(CodecType codecType, FrameInfo frameInfo) {
        closeCodec();
        enableFallback();
        width = frameInfo.width;
        height = frameInfo.height;
        FrameRateInfo rateInfo = frameInfo.frameRateInfo;
        int newFrameRate = (rateInfo == null || rateInfo.fps == null) ? frameRate : ((Integer) rateInfo.fps).intValue();
        frameRate = newFrameRate;
        this.codecType = codecType;
    }

    /**
     * Disables the fallback and closes the old codec, then resizes the output, resolves the newest
     * surface and creates a decoder for the MIME type. When the surface is invalid or the type is
     * UNKNOWN, creation is skipped. The codec then stays null and frames still go to the fallback,
     * and since codecType stays UNKNOWN the next keyframe tries again. A configure or start
     * failure releases the new codec and switches to the fallback.
     */
    public final void initDecoder(CodecType codecType, FrameInfo frameInfo) {
        try {
            disableFallback();
            closeCodec();
            Surface previousSurface = this.surface;
            FrameRateInfo rateInfo = frameInfo.frameRateInfo;
            Integer fps = rateInfo != null ? (Integer) rateInfo.fps : null;
            TaggedLogger.logInfo(logger, getLogTag() + " initDecoder prepare. codecType=" + codecType + " size=" + frameInfo.width + "x" + frameInfo.height + "@" + fps + ", previousSurface=" + describeSurface(previousSurface));
            try {
                TaggedLogger.logInfo(logger, getLogTag() + " surfaceSizeUpdater -> " + frameInfo.width + "x" + frameInfo.height);
                SizeListener sizeListener = this.surfaceSizeUpdater;
                if (sizeListener != null) {
                    sizeListener.invoke(frameInfo.width, frameInfo.height);
                }
            } catch (Throwable sizeFailure) {
                TaggedLogger.logWarning(logger, getLogTag() + " Failed to update surface size to " + frameInfo.width + "x" + frameInfo.height + ". cause: " + sizeFailure.getMessage());
            }
            Surface latestSurface;
            try {
                SurfaceProvider provider = this.surfaceProvider;
                if (provider != null) {
                    latestSurface = (Surface) provider.invoke();
                    if (latestSurface == null) {
                        latestSurface = this.surface;
                    }
                } else {
                    latestSurface = this.surface;
                }
            } catch (Throwable providerFailure) {
                TaggedLogger.logWarning(logger, getLogTag() + " Failed to get latest surface from provider. cause: " + providerFailure.getMessage());
                latestSurface = this.surface;
            }
            boolean surfaceChanged = previousSurface != latestSurface;
            TaggedLogger.logInfo(logger, Diagnostics.builderOf(getLogTag(), " initDecoder surface resolved. previous=", describeSurface(previousSurface), ", latest=", describeSurface(latestSurface)).append(", changed=").append(surfaceChanged).toString());
            this.surface = latestSurface;
            // Set before creation is attempted, so the auto-switch interval counts from this
            // attempt whether or not a decoder starts.
            this.lastConfigTime = RandomIdGenerator.nowMillis(false);
            FrameRateInfo createRateInfo = frameInfo.frameRateInfo;
            Integer createFps = createRateInfo != null ? (Integer) createRateInfo.fps : null;
            TaggedLogger.logInfo(logger, getLogTag() + " Creating MediaCodec " + codecType + " decoder. Width: " + frameInfo.width + " Height: " + frameInfo.height + ", FrameRate: " + createFps + ", surface=" + describeSurface(this.surface) + ", crop: " + frameInfo.crop);
            Surface targetSurface = this.surface;
            if (targetSurface != null && targetSurface.isValid() && codecType != CodecType.UNKNOWN) {
                String mimeType;
                if (codecType == CodecType.H265) {
                    mimeType = "video/hevc";
                } else {
                    mimeType = "video/avc";
                }
                MediaFormat format = MediaFormat.createVideoFormat(mimeType, frameInfo.width, frameInfo.height);
                // The maximum size is set to the stream size itself, so this decoder is configured
                // for exactly this resolution.
                format.setInteger("max-width", frameInfo.width);
                format.setInteger("max-height", frameInfo.height);
                if (Build.VERSION.SDK_INT >= 30) {
                    // The low-latency key only exists from API 30, so older releases get the
                    // format without it.
                    format.setInteger("low-latency", 1);
                }
                FrameRateInfo formatRateInfo = frameInfo.frameRateInfo;
                Integer formatFps;
                if (formatRateInfo != null) {
                    formatFps = (Integer) formatRateInfo.fps;
                } else {
                    formatFps = null;
                }
                // The frame rate is left out unless it is known and positive.
                if (formatFps != null && formatFps.intValue() > 0) {
                    format.setInteger("frame-rate", formatFps);
                }
                MediaCodec newCodec = MediaCodec.createDecoderByType(mimeType);
                TaggedLogger.logInfo(logger, getLogTag() + " Init mediacodec, " + newCodec.hashCode());
                try {
                    TaggedLogger.logInfo(logger, getLogTag() + " configure decoder " + newCodec.hashCode() + " with " + describeSurface(this.surface) + " format=" + format);
                    // Decoded frames render straight into the surface. There is no crypto, and
                    // flags 0 configure a decoder rather than an encoder.
                    newCodec.configure(format, this.surface, null, 0);
                    newCodec.start();
                    decoderName = newCodec.getName();
                    codecStarted = false;
                    TaggedLogger.logInfo(logger, getLogTag() + " start decoder success. decoder=" + newCodec.hashCode() + " name=" + decoderName + " surface=" + describeSurface(this.surface));
                    // The render job runs on its own single-thread context and is given the new
                    // codec and this engine.
                    renderJob = CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, DispatcherFactory.newThreadContext(1, "examplecam.player.h26x.render"), null, new RenderLoopTask(newCodec, this, null), 2);
                    this.codecType = codecType;
                    width = frameInfo.width;
                    height = frameInfo.height;
                    FrameRateInfo startedRateInfo = frameInfo.frameRateInfo;
                    int newFrameRate;
                    Integer startedFps;
                    if (startedRateInfo != null && (startedFps = (Integer) startedRateInfo.fps) != null) {
                        newFrameRate = startedFps;
                    } else {
                        newFrameRate = frameRate;
                    }
                    frameRate = newFrameRate;
                    // Assigned only after start has succeeded, so queueFrame never feeds a codec
                    // that failed to configure.
                    this.codec = newCodec;
                } catch (Exception startFailure) {
                    TaggedLogger.logError(logger, getLogTag() + " configure/start decoder failed: " + ExceptionFormatter.describe(startFailure) + ".");
                    try {
                        newCodec.release();
                    } catch (Exception releaseFailure) {
                        TaggedLogger.logWarning(logger, getLogTag() + " Failed to release failed decoder: " + releaseFailure.getMessage());
                    }
                    // Size and type stay as closeCodec left them, so codecType is UNKNOWN and the
                    // next keyframe re-evaluates. Because the fallback is now enabled, that next
                    // keyframe takes the resetForFormat path.
                    this.codec = null;
                    enableFallback();
                }
            } else {
                String reason = codecType == CodecType.UNKNOWN ? "codecType_unknown" : "surface_invalid";
                TaggedLogger.logWarning(logger, getLogTag() + " Skip decoder creation. codecType=" + codecType + " surface=" + describeSurface(this.surface) + " reason=" + reason);
            }
            // Runs after both the creation branch and the skip branch, so frames buffered for the
            // old format are dropped either way.
            FrameQueue queue = pendingFrames;
            synchronized (queue.lock) {
                queue.frames.clear();
            }
        } catch (Throwable failure) {
            // Rethrows anything thrown here unchanged, including the checked IOException that
            // MediaCodec.createDecoderByType can raise.
            throw sneakyThrow(failure);
        }
    }

    // Rethrows checked exceptions (such as from MediaCodec creation) unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Bridges a Flutter app to on-device video export: a method channel takes capability, start,
 * status, acknowledge and cancel calls, and an event channel carries export events to a listener.
 * A start request is checked for required arguments, then routed by backend: vulkan plans are
 * validated but always answered as unsupported, other non-gles backends are refused, and gles
 * plans pass validation and preflight before an ExportRunnable is queued on a single-thread
 * executor. Export bookkeeping lives in exportState and is read and written here under its lock:
 * the active job, a stored terminal event awaiting acknowledgement, the current event sink and the
 * last acknowledged job and sequence. Clients sending recoveryProtocolVersion 1 get sequenced
 * envelopes and can poll status, and a stored terminal event blocks new starts until it is
 * acknowledged; each listen, cancel and detach increments a generation counter, and each new sink
 * is built with the value its listen produced.
 */
package com.melsatra.nv_video_editor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Registered as the handler of both channels it creates, so one instance serves every method call
 * and every listen or cancel on the event stream of the engine it is attached to.
 */
public final class NativeExportPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    /**
     * Tag for every log line this class writes, from start and rejection traces to cancel requests
     * and executor failures.
     */
    private static final String TAG = "NvVideoNativeExport";

    private static final String METHOD_CHANNEL =
            "nv_video_editor/native_export_backend";

    /**
     * Event channel name: the method channel name plus an events suffix.
     */
    private static final String EVENT_CHANNEL =
            "nv_video_editor/native_export_backend/events";

    /**
     * The only recovery protocol version this class speaks; withProtocolEnvelope passes payloads
     * through untouched for any other version, and both capability maps advertise it as
     * exportStatusRecoveryVersion.
     */
    private static final int RECOVERY_PROTOCOL_V1 = 1;

    /**
     * Application context, set on attach and cleared on detach; handleStartExport answers
     * plugin_not_attached and buildCapabilities falls back to defaults while it is null.
     */
    public Context context;
    /**
     * Exports run one at a time on this single worker thread; detach shuts it down and the next
     * attach replaces it, so the field is reassigned and is read and written under lock.
     */
    public ExecutorService executor =
            Executors.newSingleThreadExecutor(new WorkerThreadFactory());

    /**
     * Guards only the executor field, keeping its replacement on attach separate from the export
     * bookkeeping under exportState.lock.
     */
    public final Object lock = new Object();
    /**
     * Holds the active job, the stored terminal event, the current event sink and the last
     * acknowledged job and sequence; this class reads and writes those fields only inside
     * synchronized (exportState.lock).
     */
    public final ExportRegistry exportState =
            new ExportRegistry();
    /**
     * Wraps an AtomicLong generation counter incremented on every listen, cancel and detach; each
     * GenerationSink receives the value produced by the listen that created it, so older sinks
     * carry smaller numbers than the counter.
     */
    public final ValueHolder eventSequence =
            new ValueHolder();

    /**
     * Both channels are built on attach and set to null on detach after their handlers are
     * cleared.
     */
    public MethodChannel methodChannel;
    public EventChannel eventChannel;

    public final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * Rebuilds the executor if a previous detach shut it down, then stores the context and
     * installs this instance on fresh method and event channels, so a plugin reattached to a new
     * engine can export again.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Swapping the executor under lock means handleStartExport, which copies the field under
        // the same lock, sees the reference most recently stored here.
        synchronized (lock) {
            if (executor.isShutdown()) {
                executor =
                        Executors.newSingleThreadExecutor(
                                new WorkerThreadFactory()
                        );
            }
        }

        // The application context is not tied to any activity, so it stays usable for capability
        // probes and export starts until detach clears it.
        context = binding.getApplicationContext();

        methodChannel = new MethodChannel(
                binding.getBinaryMessenger(),
                METHOD_CHANNEL
        );
        methodChannel.setMethodCallHandler(this);

        eventChannel = new EventChannel(
                binding.getBinaryMessenger(),
                EVENT_CHANNEL
        );
        eventChannel.setStreamHandler(this);
    }

    /**
     * Tears down in a fixed order: handlers are removed first so no new calls arrive, the running
     * job is flagged for cancellation, the sink is retired with a new generation, and only then is
     * the executor stopped and the references dropped.
     */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }

        if (eventChannel != null) {
            eventChannel.setStreamHandler(null);
        }

        // The active job is copied under exportState.lock but flagged outside it; the flag is an
        // AtomicBoolean, so the write needs no lock.
        ActionHolder active = null;

        synchronized (exportState.lock) {
            active = exportState.active;
        }

        // Sets the same cancel flag handleCancelExport sets, so the running export gets the same
        // cancel request a client could have sent.
        if (active != null) {
            ((AtomicBoolean) active.cancelRequested).set(true);
        }

        ((AtomicLong) eventSequence.value).incrementAndGet();
        // With the sink gone, events published later have no listener; a stored terminal event
        // stays in exportState and is published again by the next onListen.
        synchronized (exportState.lock) {
            exportState.sink = null;
        }
        // shutdownNow interrupts the running worker and discards queued tasks; a later attach sees
        // isShutdown and creates a new executor.
        executor.shutdownNow();

        methodChannel = null;
        eventChannel = null;
        context = null;
    }

    /**
     * Each listen gets a new generation and a new GenerationSink installed as exportState.sink,
     * replacing any earlier one; if an unacknowledged terminal event is stored, it is published to
     * the new sink so a listener that reconnects still learns how the last export ended.
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        long generation = ((AtomicLong) eventSequence.value).incrementAndGet();
        GenerationSink sink = new GenerationSink(
                generation,
                this,
                events
        );

        boolean shouldFlush;
        synchronized (exportState.lock) {
            exportState.sink = sink;
            Map terminal = (Map) exportState.terminal;
            // publish runs under the lock and reports whether a flush is needed; flush is then
            // called after the lock is released, the same pairing handleCancelExport and
            // withProtocolEnvelope use.
            shouldFlush = terminal != null ? exportState.publish(terminal) : false;
        }

        // Replays a pending terminal event to the new listener.
        if (shouldFlush) {
            exportState.flush();
        }
    }

    /**
     * Retires the sink and advances the generation, leaving any stored terminal event in place for
     * the next onListen to publish.
     */
    @Override
    public void onCancel(Object arguments) {
        ((AtomicLong) eventSequence.value).incrementAndGet();
        synchronized (exportState.lock) {
            exportState.sink = null;
        }
    }

    /**
     * Dispatches on the method name; a null or unknown name answers notImplemented, and every
     * known method replies through result.success, with failures carried as status and code fields
     * in the payload instead of channel errors.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;

        if (method == null) {
            result.notImplemented();
        } else {
            switch (method) {
                case "getCapabilities": {
                    Object payload;
                    // Probing catches any Throwable and falls back to defaultCapabilities, so this
                    // call always succeeds with the same set of keys whether or not probing
                    // worked.
                    try {
                        payload = buildCapabilities(context);
                    } catch (Throwable throwable) {
                        payload = defaultCapabilities();
                    }

                    result.success(payload);
                    break;
                }
                case "startExport":
                    handleStartExport(call, result);
                    break;
                // Status lookups answer synchronously from exportState and never touch the
                // executor.
                case "getExportStatus":
                    result.success(getExportStatus(call));
                    break;
                case "ackExportTerminal":
                    handleAckExportTerminal(call, result);
                    break;
                case "cancelExport":
                    handleCancelExport(call, result);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        }

    }

    /**
     * Checks a start request in stages and replies once on each path: arguments, attachment,
     * backend routing, RenderPlan validation and preflight for gles, claiming the single active
     * slot, and finally queuing an ExportRunnable. Each early reply goes through
     * withProtocolEnvelope, so recovery clients get sequenced responses; the executor-failure
     * reply and the final started reply are sent without it.
     */
    public final void handleStartExport(
            MethodCall call,
            MethodChannel.Result result
    ) {
        // Arguments that are not a map are treated like an empty map, so every field below reads
        // as null and the call fails with invalid_arguments.
        Object arguments = call.arguments;
        Map argumentMap =
                arguments instanceof Map
                        ? (Map) arguments
                        : null;

        Object value =
                argumentMap != null
                        ? argumentMap.get("jobId")
                        : null;
        // A value of the wrong type is treated the same as a missing key; a numeric jobId, for
        // example, becomes null.
        String jobId = value instanceof String ? (String) value : null;

        value = argumentMap != null ? argumentMap.get("backend") : null;
        String backend = value instanceof String ? (String) value : null;

        value = argumentMap != null ? argumentMap.get("outputPath") : null;
        String outputPath = value instanceof String ? (String) value : null;

        value = argumentMap != null ? argumentMap.get("renderPlan") : null;
        Map renderPlan = value instanceof Map ? (Map) value : null;

        value = argumentMap != null ? argumentMap.get("recoveryProtocolVersion") : null;
        // Any Number is accepted and truncated by intValue, so an Integer 1 or a Double 1.0 both
        // select recovery protocol 1; a non-number leaves the version null and every response
        // unwrapped.
        Integer protocolVersion =
                value instanceof Number
                        ? ((Number) value).intValue()
                        : null;

        // A blank string counts as missing; renderPlan only has to be a map here, and its contents
        // are checked later per backend.
        if (jobId == null
                || StringsKt.isBlank(jobId)
                || backend == null
                || StringsKt.isBlank(backend)
                || outputPath == null
                || StringsKt.isBlank(outputPath)
                || renderPlan == null) {
            Log.w(TAG, "start rejected code=invalid_arguments");
            // For a recovery client with a null or blank jobId or backend, withProtocolEnvelope
            // cannot store this failure and answers a fallback with sequence 0 and terminal false;
            // with both present the failure becomes the stored terminal event unless a job is
            // active or another terminal is waiting.
            result.success(
                    withProtocolEnvelope(
                            jobId,
                            backend,
                            protocolVersion,
                            MapsKt.mapOf(
                                    new Pair("status", "failed"),
                                    new Pair("code", "invalid_arguments"),
                                    new Pair(
                                            "message",
                                            "startExport requires jobId, backend, outputPath, and renderPlan."
                                    )
                            )
                    )
            );
            return;
        }

        // Read once into a local, so the attachment check works on a single snapshot of a field
        // that detach clears.
        Context currentContext = context;

        // These values are read only for the start log line; segmentCount is -1 when segments is
        // missing or not a list.
        Object width = renderPlan.get("width");
        Object height = renderPlan.get("height");
        Object frameRate = renderPlan.get("frameRate");
        Object durationMs = renderPlan.get("durationMs");
        Object segmentsValue = renderPlan.get("segments");
        List segments = segmentsValue instanceof List ? (List) segmentsValue : null;
        int segmentCount = segments != null ? segments.size() : -1;

        Log.i(
                TAG,
                "start job=" + jobId
                        + " backend=" + backend
                        + " size=" + width
                        + "x" + height
                        + " fps=" + frameRate
                        + " durationMs=" + durationMs
                        + " segments=" + segmentCount
        );

        // Without a context no export can run, so the request ends as unsupported with code
        // plugin_not_attached.
        if (currentContext == null) {
            result.success(
                    withProtocolEnvelope(
                            jobId,
                            backend,
                            protocolVersion,
                            unsupportedResult(
                                    jobId,
                                    backend,
                                    "plugin_not_attached",
                                    "Native backend cannot execute this RenderPlan."
                            )
                    )
            );
            return;
        }

        // The vulkan route never starts an export: an invalid plan is answered with its validation
        // code, and a valid one is still answered unsupported, carrying the runtime probe text in
        // the message.
        if (backend.equals("vulkan")) {
            String validationError = validateVulkanRenderPlan(renderPlan);

            if (validationError != null) {
                // Only a wrong version is reported as unsupported with its own code; every other
                // code is reported as failed with code invalid_render_plan, the specific code kept
                // in the message. Width 0, for example, gives status failed, code
                // invalid_render_plan and message RenderPlan validation failed:
                // output_geometry_invalid.
                boolean unsupportedVersion =
                        validationError.equals("unsupported_render_plan_version");

                result.success(
                        withProtocolEnvelope(
                                jobId,
                                backend,
                                protocolVersion,
                                MapsKt.mapOf(
                                        new Pair("jobId", jobId),
                                        new Pair("backend", backend),
                                        new Pair(
                                                "status",
                                                unsupportedVersion ? "unsupported" : "failed"
                                        ),
                                        new Pair(
                                                "code",
                                                unsupportedVersion ? validationError : "invalid_render_plan"
                                        ),
                                        new Pair(
                                                "message",
                                                "RenderPlan validation failed: " + validationError + "."
                                        )
                                )
                        )
                );
                return;
            }

            String vulkanRuntimeProbe = VulkanNativeProbe.getProbeStatus();
            result.success(
                    withProtocolEnvelope(
                            jobId,
                            backend,
                            protocolVersion,
                            unsupportedResult(
                                    jobId,
                                    backend,
                                    "vulkan_export_compositor_not_implemented",
                                    "Vulkan runtime probe: " + vulkanRuntimeProbe
                            )
                    )
            );
            return;
        }

        // Any backend other than vulkan and gles, compared case-sensitively, ends here as
        // backend_not_implemented.
        if (!backend.equals("gles")) {
            result.success(
                    withProtocolEnvelope(
                            jobId,
                            backend,
                            protocolVersion,
                            unsupportedResult(
                                    jobId,
                                    backend,
                                    "backend_not_implemented",
                                    "Native backend cannot execute this RenderPlan."
                            )
                    )
            );
            return;
        }

        // The engine is created before validation and is handed to the task only if the plan
        // passes both checks and the active slot is claimed.
        GlesExportEngine engine = new GlesExportEngine();
        // A non-null code on the validation result marks a rejection, which RenderPlanMapper turns
        // into an ExportProbe whose status, code, details and message errorPayload copies.
        RenderPlanError parsedPlan = RenderPlanValidator.validate(renderPlan, null, 6);
        ExportProbe rejection =
                parsedPlan.code != null
                        ? RenderPlanMapper.toProbe(parsedPlan)
                        : null;

        if (rejection != null) {
            Log.i(
                    TAG,
                    "start rejected job=" + jobId
                            + " backend=" + backend
                            + " status=" + rejection.status
                            + " code=" + rejection.code
            );
            result.success(
                    withProtocolEnvelope(
                            jobId,
                            backend,
                            protocolVersion,
                            errorPayload(jobId, backend, rejection)
                    )
            );
            return;
        }

        // Preflight is a second gate on the same plan; a null result means the plan is accepted,
        // and a rejection's message is what gets logged.
        ExportProbe preflightRejection = GlesExportEngine.preflight(renderPlan);

        if (preflightRejection != null) {
            Log.i(
                    TAG,
                    "start preflight rejected job=" + jobId
                            + " backend=" + backend
                            + " reason=" + preflightRejection.message
            );
            result.success(
                    withProtocolEnvelope(
                            jobId,
                            backend,
                            protocolVersion,
                            errorPayload(jobId, backend, preflightRejection)
                    )
            );
            return;
        }

        // StartOutcome pairs the claimed holder, or null when the slot was taken, with the
        // response to send.
        StartOutcome startOutcome;

        synchronized (exportState.lock) {
            ActionHolder current = exportState.active;
            // Recovery mode is fixed per job at start and stored in the holder, so later status,
            // cancel and failure handling follow the protocol the starting call used.
            boolean recovery = protocolVersion != null && protocolVersion.intValue() == 1;

            // The slot is free only with no active job and no unacknowledged terminal event, so
            // even a client not using the recovery protocol is refused while a stored terminal
            // waits for acknowledgement; only the message text differs between the two modes.
            if (current == null && (Map) exportState.terminal == null) {
                // Each job gets its own cancel flag, cleared at start; holding that reference lets
                // detach and handleCancelExport flag this job without affecting later ones.
                ActionHolder holder = new ActionHolder(
                        jobId,
                        backend,
                        new AtomicBoolean(false),
                        recovery
                );
                exportState.active = holder;

                LinkedHashMap startedEvent;
                // Recovery jobs build the started event with createEventWithSequence, the factory
                // handleCancelExport also uses for its events; other jobs use createEvent.
                if (recovery) {
                    startedEvent = ExportRegistry.createEventWithSequence(
                            holder,
                            Collections.singletonMap("status", "started"),
                            false
                    );
                } else {
                    startedEvent = ExportRegistry.createEvent(
                            holder,
                            Collections.singletonMap("status", "started")
                    );
                }

                // Stored as lastEvent so getExportStatus and a repeated cancel can answer with the
                // job's latest event before the worker reports anything.
                holder.lastEvent = startedEvent;
                startOutcome = new StartOutcome(holder, startedEvent);
            } else {
                LinkedHashMap busy = MapsKt.linkedMapOf(
                        new Pair("jobId", jobId),
                        new Pair("backend", backend),
                        new Pair("status", "failed"),
                        new Pair("code", "native_export_busy"),
                        new Pair(
                                "message",
                                recovery
                                        ? "Another native export is running or awaiting terminal acknowledgement."
                                        : "Another native export is already running."
                        )
                );

                // startRejected is added only for recovery clients and marks the reply as a
                // refused start.
                if (recovery) {
                    busy.put("startRejected", Boolean.TRUE);
                }

                startOutcome = new StartOutcome(null, busy);
            }
        }

        ActionHolder holder = startOutcome.holder;

        // A refused start still passes through withProtocolEnvelope. For a recovery client the
        // busy payload has status failed and both ids, so the envelope sees the active job or
        // stored terminal and returns its own busy map with sequence 0, terminal false and
        // startRejected, storing nothing; other clients get the busy map as is.
        if (holder == null) {
            result.success(
                    withProtocolEnvelope(
                            jobId,
                            backend,
                            protocolVersion,
                            startOutcome.response
                    )
            );
            return;
        }

        // The executor reference is copied under lock because onAttachedToEngine may replace it;
        // the task is submitted outside exportState.lock, so that lock is not held while queuing.
        Executor currentExecutor;
        synchronized (lock) {
            currentExecutor = executor;
        }

        Throwable failure = null;
        // A shut-down executor rejects execute by throwing; any Throwable is kept so the claimed
        // slot can be released and a failure reported instead of leaving the job marked active
        // with no task behind it.
        try {
            ExportRunnable task = new ExportRunnable(
                    engine,
                    jobId,
                    outputPath,
                    renderPlan,
                    holder,
                    this,
                    backend
            );
            currentExecutor.execute(task);
        } catch (Throwable throwable) {
            failure = throwable;
        }

        // Both branches free the slot: the recovery branch hands the holder and failure to
        // exportState.complete and replies with the event it returns, and the other branch clears
        // active itself and builds a plain event.
        if (failure != null) {
            Map failureEvent = MapsKt.mapOf(
                    new Pair("status", "failed"),
                    new Pair("code", "native_export_executor_unavailable"),
                    new Pair("message", failure.getMessage()),
                    new Pair("phase", "complete")
            );

            LinkedHashMap completion;

            if (holder.recoveryProtocol) {
                completion = exportState.complete(holder, failureEvent);
            } else {
                synchronized (exportState.lock) {
                    // Clears the slot only if it still belongs to this holder, so a job started by
                    // another call in between is left alone.
                    if (exportState.active == holder) {
                        exportState.active = null;
                    }
                }

                // Keeps only status, code and message, dropping phase; the four-key failure map,
                // for example, becomes status failed, code native_export_executor_unavailable and
                // the exception message.
                LinkedHashMap filtered = new LinkedHashMap();

                for (Map.Entry entry :
                        ((Map<?, ?>) failureEvent).entrySet()) {
                    String key = (String) entry.getKey();
                    if (Intrinsics.areEqual(key, "status")
                            || Intrinsics.areEqual(key, "code")
                            || Intrinsics.areEqual(key, "message")) {
                        filtered.put(entry.getKey(), entry.getValue());
                    }
                }

                completion = ExportRegistry.createEvent(holder, filtered);
            }

            Log.e(
                    TAG,
                    "start failed job=" + jobId
                            + " backend=" + backend
                            + " code=native_export_executor_unavailable",
                    failure
            );
            result.success(completion);
            return;
        }

        // The started event is sent only after execute returned normally, so a client seeing
        // started had a task queued for its job at that moment.
        result.success(startOutcome.response);
    }

    // Returns the first validation error code of a Vulkan RenderPlan, or null when it is valid.
    private static String validateVulkanRenderPlan(Map renderPlan) {
        // Only version 2 is accepted; a missing or different version maps to
        // unsupported_render_plan_version, which the caller reports as status unsupported rather
        // than failed.
        Long version = RenderPlanValidator.asLong(renderPlan.get("version"));
        if (version == null || version.longValue() != 2L) {
            return "unsupported_render_plan_version";
        }

        // Width and height must each read as an int and lie in 1 to 16384 inclusive, so 16384
        // passes while 16385 or 0 give output_geometry_invalid.
        Integer width = RenderPlanValidator.asInt(renderPlan.get("width"));
        if (width == null) {
            return "output_geometry_invalid";
        }

        Integer height = RenderPlanValidator.asInt(renderPlan.get("height"));
        if (height == null) {
            return "output_geometry_invalid";
        }

        if (width <= 0 || height <= 0 || width > 16384 || height > 16384) {
            return "output_geometry_invalid";
        }

        // frameRate may be any Number, integer or floating, and is range-checked below as a
        // double.
        Object frameRateValue = renderPlan.get("frameRate");
        if (!(frameRateValue instanceof Number)) {
            return "output_geometry_invalid";
        }
        double frameRate = ((Number) frameRateValue).doubleValue();

        // durationMs must read as a non-negative long; it is the bound every clip, transition and
        // segment range is checked against.
        Long durationValue = RenderPlanValidator.asNonNegativeLong(renderPlan.get("durationMs"));
        if (durationValue == null) {
            return "output_geometry_invalid";
        }
        long durationMs = durationValue;

        // The negated comparison rejects NaN, since any comparison with NaN is false, as well as
        // infinities; the rate must then be above 0 and at most 240, so 240.0 passes and 0.0
        // fails.
        if (!(Math.abs(frameRate) <= Double.MAX_VALUE)
                || frameRate <= 0.0
                || frameRate > 240.0
                || durationMs < 0L) {
            return "output_geometry_invalid";
        }

        // Audio settings are required even for plans with no audio clips: the sample rate must
        // read as an int and the channel count as a long.
        Integer sampleRate = RenderPlanValidator.asInt(renderPlan.get("audioSampleRate"));
        if (sampleRate == null) {
            return "audio_output_invalid";
        }

        // The long is narrowed to int only when it lies in 0 to Integer.MAX_VALUE, so a negative
        // or oversized count leaves channelCount null and yields audio_output_invalid before any
        // cast could wrap.
        Long channelValue = RenderPlanValidator.asLong(renderPlan.get("audioChannelCount"));
        Integer channelCount = null;
        if (channelValue != null
                && channelValue.longValue() >= 0L
                && channelValue.longValue() <= 2147483647L) {
            channelCount = (int) channelValue.longValue();
        }
        if (channelCount == null) {
            return "audio_output_invalid";
        }

        // Sample rate must lie in 1 to 384000 and channel count in 0 to 8; a count of 0 passes and
        // 9 fails.
        if (sampleRate <= 0 || sampleRate > 384000 || channelCount < 0 || channelCount >= 9) {
            return "audio_output_invalid";
        }

        // composition must be a map; a present mode key must hold a String, so an explicit null
        // mode is rejected even though null track ids below are allowed.
        Object compositionValue = renderPlan.get("composition");
        Map composition = compositionValue instanceof Map ? (Map) compositionValue : null;
        if (composition == null) {
            return "composition_invalid";
        }

        if (composition.containsKey("mode") && !(composition.get("mode") instanceof String)) {
            return "composition_invalid";
        }

        // Each track id may be absent or null, but when set it must be a String.
        for (String key : new String[]{"backgroundTrackId", "foregroundTrackId"}) {
            if (composition.containsKey(key)
                    && composition.get(key) != null
                    && !(composition.get(key) instanceof String)) {
                return "composition_invalid";
            }
        }

        // foregroundTransform is optional and may be null; when set it needs scale and
        // rotationRadians numbers, mirrorX must be a Boolean if its key is present, and
        // normalizedCenter, itself optional and nullable, needs x and y numbers.
        if (composition.containsKey("foregroundTransform")
                && composition.get("foregroundTransform") != null) {
            Object transformValue = composition.get("foregroundTransform");
            Map foregroundTransform = transformValue instanceof Map ? (Map) transformValue : null;

            if (foregroundTransform == null
                    || !RenderPlanValidator.hasNumbers(foregroundTransform, "scale", "rotationRadians")) {
                return "composition_invalid";
            }

            if (foregroundTransform.containsKey("mirrorX")
                    && !(foregroundTransform.get("mirrorX") instanceof Boolean)) {
                return "composition_invalid";
            }

            if (foregroundTransform.containsKey("normalizedCenter")
                    && foregroundTransform.get("normalizedCenter") != null) {
                Object centerValue = foregroundTransform.get("normalizedCenter");
                Map center = centerValue instanceof Map ? (Map) centerValue : null;

                if (center == null || !RenderPlanValidator.hasNumbers(center, "x", "y")) {
                    return "composition_invalid";
                }
            }
        }

        // The four arrays are checked in this order, so a plan lacking both clips and segments
        // reports clips_array_missing.
        ArrayList sources = RenderPlanValidator.asMapList(renderPlan.get("sources"));
        if (sources == null) {
            return "sources_array_missing";
        }

        ArrayList clips = RenderPlanValidator.asMapList(renderPlan.get("clips"));
        if (clips == null) {
            return "clips_array_missing";
        }

        ArrayList transitions = RenderPlanValidator.asMapList(renderPlan.get("transitions"));
        if (transitions == null) {
            return "transitions_array_missing";
        }

        ArrayList segments = RenderPlanValidator.asMapList(renderPlan.get("segments"));
        if (segments == null) {
            return "segments_array_missing";
        }

        // Every source needs a non-empty assetId, path and mediaKind, and ids must be unique; the
        // collected ids are what clip assetId references are checked against. The add runs last in
        // the condition, so only a source that passed the other checks is recorded.
        HashSet assetIds = new HashSet<>(sources.size());
        for (Map source : (ArrayList<Map>) sources) {
            String assetId = RenderPlanValidator.asNonEmptyString(source.get("assetId"));
            if (assetId == null
                    || RenderPlanValidator.asNonEmptyString(source.get("path")) == null
                    || RenderPlanValidator.asNonEmptyString(source.get("mediaKind")) == null
                    || !assetIds.add(assetId)) {
                return "source_invalid";
            }
        }

        // Clip ids must be unique; because every clip is checked before any transition,
        // transitions can reference clips by id regardless of their order in the list.
        HashSet clipIds = new HashSet<>(clips.size());
        for (Map clip : (ArrayList<Map>) clips) {
            String clipId = RenderPlanValidator.asNonEmptyString(clip.get("id"));
            if (clipId == null
                    || !clipIds.add(clipId)
                    || RenderPlanValidator.asNonEmptyString(clip.get("trackId")) == null
                    || RenderPlanValidator.asNonEmptyString(clip.get("trackType")) == null
                    || RenderPlanValidator.asNonEmptyString(clip.get("mediaKind")) == null
                    || RenderPlanValidator.asLong(clip.get("renderOrder")) == null) {
                return "clip_invalid";
            }

            Long startValue = RenderPlanValidator.asNonNegativeLong(clip.get("timelineStartMs"));
            if (startValue == null) {
                return "clip_invalid";
            }
            long timelineStartMs = startValue;

            Long lengthValue = RenderPlanValidator.asPositiveLong(clip.get("timelineDurationMs"));
            if (lengthValue == null) {
                return "clip_invalid";
            }
            long timelineDurationMs = lengthValue;

            // The clip must end within the timeline; comparing its duration with durationMs minus
            // start avoids the overflow that start plus duration could hit. With durationMs 10000
            // and start 8000, a duration of 2000 passes and 2001 gives clip_invalid.
            if (timelineStartMs > durationMs
                    || timelineDurationMs > durationMs - timelineStartMs
                    || RenderPlanValidator.asNonNegativeLong(clip.get("sourceStartMs")) == null
                    || RenderPlanValidator.asNonNegativeLong(clip.get("sourceDurationMs")) == null) {
                return "clip_invalid";
            }

            Object speedValue = clip.get("speedRatio");
            if (!(speedValue instanceof Number)) {
                return "clip_invalid";
            }
            double speedRatio = ((Number) speedValue).doubleValue();

            Object volumeValue = clip.get("volume");
            if (!(volumeValue instanceof Number)) {
                return "clip_invalid";
            }
            double volume = ((Number) volumeValue).doubleValue();

            // Both values must be finite, NaN included in the rejection; speed must be above 0 and
            // volume at least 0, so a volume of 0.0 passes.
            if (!(Math.abs(speedRatio) <= Double.MAX_VALUE)
                    || speedRatio <= 0.0
                    || !(Math.abs(volume) <= Double.MAX_VALUE)
                    || volume < 0.0) {
                return "clip_invalid";
            }

            // assetId is optional, but when set it must be a String naming a validated source;
            // anything else, including a non-string, gives clip_source_missing instead of
            // clip_invalid.
            Object clipAssetId = clip.get("assetId");
            if (clipAssetId != null
                    && (!(clipAssetId instanceof String) || !assetIds.contains(clipAssetId))) {
                return "clip_source_missing";
            }

            // trackVisible and trackMuted are required Booleans; a missing key reads as null and
            // fails.
            if (!(clip.get("trackVisible") instanceof Boolean)
                    || !(clip.get("trackMuted") instanceof Boolean)) {
                return "clip_invalid";
            }

            // crop and transform are required maps; their field checks come after both are known
            // to exist.
            Object cropValue = clip.get("crop");
            Map crop = cropValue instanceof Map ? (Map) cropValue : null;
            if (crop == null) {
                return "clip_invalid";
            }

            Object clipTransformValue = clip.get("transform");
            Map transform = clipTransformValue instanceof Map ? (Map) clipTransformValue : null;
            if (transform == null) {
                return "clip_invalid";
            }

            if (!RenderPlanValidator.hasNumbers(crop, "left", "top", "right", "bottom")) {
                return "clip_invalid";
            }

            // rotationQuarterTurns is optional, but a present key must read as a long.
            if (crop.containsKey("rotationQuarterTurns")
                    && RenderPlanValidator.asLong(crop.get("rotationQuarterTurns")) == null) {
                return "clip_invalid";
            }

            for (String key : new String[]{"flipHorizontal", "flipVertical"}) {
                if (crop.containsKey(key) && !(crop.get(key) instanceof Boolean)) {
                    return "clip_invalid";
                }
            }

            // transform needs all five numeric fields, and effects must read as a list of maps.
            if (!RenderPlanValidator.hasNumbers(transform, "x", "y", "scale", "rotation", "opacity")
                    || RenderPlanValidator.asMapList(clip.get("effects")) == null) {
                return "clip_invalid";
            }

            // animation and text may be absent or null, but a present value must be a map.
            for (String key : new String[]{"animation", "text"}) {
                Object optional = clip.get(key);
                if (optional != null && !(optional instanceof Map)) {
                    return "clip_invalid";
                }
            }

            // The hasSourceAudio key must be present, though its value may be null or a Boolean,
            // while audioDetached must be a Boolean.
            Object hasSourceAudio = clip.get("hasSourceAudio");
            if (!clip.containsKey("hasSourceAudio")
                    || (hasSourceAudio != null && !(hasSourceAudio instanceof Boolean))
                    || !(clip.get("audioDetached") instanceof Boolean)) {
                return "clip_invalid";
            }
        }

        // Transitions follow the same id uniqueness and range rules as clips, and their optional
        // left and right clip ids must name clips collected above.
        HashSet transitionIds = new HashSet<>(transitions.size());
        for (Map transition : (ArrayList<Map>) transitions) {
            String transitionId = RenderPlanValidator.asNonEmptyString(transition.get("id"));
            if (transitionId == null
                    || !transitionIds.add(transitionId)
                    || RenderPlanValidator.asNonEmptyString(transition.get("type")) == null) {
                return "transition_invalid";
            }

            Long startValue = RenderPlanValidator.asNonNegativeLong(transition.get("startMs"));
            if (startValue == null) {
                return "transition_invalid";
            }
            long startMs = startValue;

            Long lengthValue = RenderPlanValidator.asPositiveLong(transition.get("durationMs"));
            if (lengthValue == null) {
                return "transition_invalid";
            }
            long transitionDurationMs = lengthValue;

            // Same overflow-free containment check as for clips: start at most durationMs and
            // length at most the time left after start.
            if (startMs > durationMs || transitionDurationMs > durationMs - startMs) {
                return "transition_invalid";
            }

            for (String key : new String[]{"leftClipId", "rightClipId"}) {
                Object clipReference = transition.get(key);
                if (clipReference != null
                        && (!(clipReference instanceof String) || !clipIds.contains(clipReference))) {
                    return "transition_clip_missing";
                }
            }
        }

        // A non-zero duration needs segments covering the timeline; a zero duration instead
        // requires segments, clips and transitions all to be empty, while sources may still be
        // listed.
        if (durationMs != 0L) {
            if (segments.isEmpty()) {
                return "segments_missing";
            }

            HashSet segmentIds = new HashSet<>(segments.size());
            // Segments must cover the timeline back to back, starting at zero.
            long cursorMs = 0L;

            for (Map segment : (ArrayList<Map>) segments) {
                String segmentId = RenderPlanValidator.asNonEmptyString(segment.get("id"));
                if (segmentId == null) {
                    return "segment_invalid";
                }

                Long startValue = RenderPlanValidator.asNonNegativeLong(segment.get("startMs"));
                if (startValue == null) {
                    return "segment_invalid";
                }
                long startMs = startValue;

                Long endValue = RenderPlanValidator.asPositiveLong(segment.get("endMs"));
                if (endValue == null) {
                    return "segment_invalid";
                }
                long endMs = endValue;

                Long renderStartValue = RenderPlanValidator.asNonNegativeLong(segment.get("renderStartMs"));
                if (renderStartValue == null) {
                    return "segment_invalid";
                }
                long renderStartMs = renderStartValue;

                Long renderEndValue = RenderPlanValidator.asPositiveLong(segment.get("renderEndMs"));
                if (renderEndValue == null) {
                    return "segment_invalid";
                }
                long renderEndMs = renderEndValue;

                // transitionIds must be a list whose items are all strings; one non-string item
                // leaves the list null and the segment invalid, while an empty list is accepted.
                Object idsValue = segment.get("transitionIds");
                List rawIds = idsValue instanceof List ? (List) idsValue : null;
                ArrayList<String> segmentTransitionIds = null;

                if (rawIds != null) {
                    boolean allStrings = true;
                    for (Object item : rawIds) {
                        if (!(item instanceof String)) {
                            allStrings = false;
                            break;
                        }
                    }

                    if (allStrings) {
                        segmentTransitionIds = new ArrayList<>();
                        for (Object item : rawIds) {
                            if (item instanceof String) {
                                segmentTransitionIds.add((String) item);
                            }
                        }
                    }
                }

                // Segments must be unique, start where the previous one ended, be non-empty, end
                // within the timeline, and sit inside a render window that also ends within the
                // timeline. With durationMs 5000, segments 0-2000 and 2000-5000 pass, while 0-2000
                // followed by 2500-5000 fails because 2500 differs from the cursor 2000.
                if (segmentTransitionIds == null
                        || !segmentIds.add(segmentId)
                        || startMs != cursorMs
                        || endMs <= startMs
                        || endMs > durationMs
                        || renderStartMs > startMs
                        || renderEndMs < endMs
                        || renderEndMs > durationMs) {
                    return "segment_invalid";
                }

                // Within one segment a transition id may appear once and must name a validated
                // transition; a repeat or unknown id gives segment_transition_missing.
                HashSet seenTransitionIds = new HashSet<>(segmentTransitionIds.size());
                for (String transitionId : segmentTransitionIds) {
                    if (!seenTransitionIds.add(transitionId) || !transitionIds.contains(transitionId)) {
                        return "segment_transition_missing";
                    }
                }

                cursorMs = endMs;
            }

            // Coverage must reach the end: with durationMs 5000 and a last segment ending at 4000
            // the cursor stops at 4000 and the plan is segments_incomplete.
            if (cursorMs != durationMs) {
                return "segments_incomplete";
            }
        } else if (!segments.isEmpty() || !clips.isEmpty() || !transitions.isEmpty()) {
            return "empty_plan_not_empty";
        }

        return null;
    }

    /**
     * Answers a status poll by jobId, preferring live state over history: the latest event of a
     * matching active recovery job, then a matching stored terminal event, then whatever
     * ExportRegistry.lookupEvent returns for the id. A null or blank jobId gets a failed envelope
     * with sequence 0 and terminal false.
     */
    private Map getExportStatus(MethodCall call) {
        String jobId = null;
        Object arguments = call.arguments;
        Map<?, ?> argumentMap =
                arguments instanceof Map
                        ? ((Map<?, ?>) arguments)
                        : null;
        Object value =
                argumentMap != null
                        ? argumentMap.get("jobId")
                        : null;
        if (value instanceof String) {
            jobId = (String) value;
        }
        if (jobId == null || StringsKt.isBlank(jobId)) {
            return MapsKt.mapOf(
                    new Pair(
                            "protocolVersion",
                            1
                    ),
                    new Pair(
                            "jobId",
                            jobId == null ? "" : jobId
                    ),
                    new Pair("status", "failed"),
                    new Pair("sequence", 0),
                    new Pair("terminal", false),
                    new Pair(
                            "code",
                            "invalid_arguments"
                    )
            );
        }
        Map response;
        synchronized (exportState.lock) {
            // A matching active job that did not start with the recovery protocol is skipped here
            // and falls through to the terminal and registry lookups.
            ActionHolder active = exportState.active;
            if (active != null
                    && active.recoveryProtocol
                    && ((String) active.jobId).equals(jobId)) {
                return (Map) active.lastEvent;
            }
            Map terminal =
                    (Map) exportState.terminal;
            Object terminalJobId =
                    terminal != null
                            ? terminal.get("jobId")
                            : null;
            // areEqual tolerates a null terminal job id, so with nothing stored the poll falls
            // through to the registry.
            if (Intrinsics.areEqual(
                    terminalJobId,
                    jobId
            )) {
                return terminal;
            }
            response = ExportRegistry.lookupEvent(jobId);
        }
        return response;
    }

    /**
     * Acknowledges a stored terminal event so a new export can start. The sequence must match the
     * stored one exactly; a match clears the terminal and records the job and sequence as lastAck,
     * so a repeated identical acknowledgement answers stale instead of not_found.
     */
    private void handleAckExportTerminal(
            MethodCall call,
            MethodChannel.Result result
    ) {
        String jobId = null;
        Integer sequence = null;

        Object arguments = call.arguments;
        Map argumentMap =
                arguments instanceof Map
                        ? ((Map<?, ?>) arguments)
                        : null;

        Object value =
                argumentMap != null
                        ? argumentMap.get("jobId")
                        : null;

        if (value instanceof String) {
            jobId = (String) value;
        }

        value =
                argumentMap != null
                        ? argumentMap.get("sequence")
                        : null;

        long longValue;

        // Only integral boxed types are accepted: Byte, Short and Integer widen directly, and a
        // Long must fit the int range; doubles, strings and out-of-range longs leave sequence null
        // and the call fails with invalid_arguments.
        if (value instanceof Byte) {
            sequence =
                    (int) ((Number) value).byteValue();
        } else if (value instanceof Short) {
            sequence =
                    (int) ((Number) value).shortValue();
        } else if (value instanceof Integer) {
            sequence = (Integer) value;
        } else if (value instanceof Long) {
            // A Long of 2147483648, for example, is one above Integer.MAX_VALUE, so value is
            // nulled and sequence stays null.
            longValue = ((Number) value).longValue();
            if (-((long) Integer.MAX_VALUE) - 1L > longValue
                    || longValue > (long) Integer.MAX_VALUE) {
                value = null;
            }

            sequence =
                    value != null
                            ? (int) ((Number) value).longValue()
                            : null;
        } else {
            sequence = null;
        }

        Map response;

        if (jobId == null
                || StringsKt.isBlank(jobId)
                || sequence == null) {
            // Invalid arguments answer status not_found with code invalid_arguments rather than a
            // status of their own.
            response = MapsKt.mapOf(
                    new Pair(
                            "jobId",
                            jobId == null ? "" : jobId
                    ),
                    new Pair(
                            "status",
                            "not_found"
                    ),
                    new Pair(
                            "code",
                            "invalid_arguments"
                    )
            );
        } else {
            int expectedSequence = sequence;

            // The whole match and clear runs under exportState.lock, so it cannot interleave with
            // a terminal event being stored or a new start claiming the slot.
            synchronized (exportState.lock) {
                Map terminal =
                        (Map) exportState.terminal;

                Object terminalJobId =
                        terminal != null
                                ? terminal.get("jobId")
                                : null;

                if (Intrinsics.areEqual(
                        terminalJobId,
                        jobId
                )) {
                    // The stored sequence is cast to Integer; the terminal event stored by
                    // withProtocolEnvelope holds the int 1, boxed as Integer.
                    value = terminal.get("sequence");

                    Integer terminalSequence =
                            (Integer) value;

                    // A mismatch leaves the terminal in place and returns the stored sequence, so
                    // the client can acknowledge again with the right number.
                    if (terminalSequence.intValue() != expectedSequence) {
                        response =
                                MapsKt.mapOf(
                                        new Pair(
                                                "jobId",
                                                jobId
                                        ),
                                        new Pair(
                                                "status",
                                                "sequence_mismatch"
                                        ),
                                        new Pair(
                                                "sequence",
                                                terminalSequence
                                        )
                                );
                    } else {
                        // Clearing terminal frees the slot handleStartExport checks and stops
                        // onListen from publishing this event again.
                        exportState.terminal = null;
                        exportState.lastAck =
                                new Pair(
                                        jobId,
                                        terminalSequence
                                );

                        response =
                                MapsKt.mapOf(
                                        new Pair(
                                                "jobId",
                                                jobId
                                        ),
                                        new Pair(
                                                "status",
                                                "acknowledged"
                                        ),
                                        new Pair(
                                                "sequence",
                                                terminalSequence
                                        )
                                );
                    }
                } else if (Intrinsics.areEqual(
                        exportState.lastAck,
                        new Pair(
                                jobId,
                                sequence
                        )
                )) {
                    response = MapsKt.mapOf(
                            new Pair(
                                    "jobId",
                                    jobId
                            ),
                            new Pair(
                                    "status",
                                    "stale"
                            ),
                            new Pair(
                                    "sequence",
                                    sequence
                            )
                    );
                } else {
                    response = MapsKt.mapOf(
                            new Pair(
                                    "jobId",
                                    jobId
                            ),
                            new Pair(
                                    "status",
                                    "not_found"
                            )
                    );
                }
            }
        }

        result.success(response);
    }

    /**
     * Requests cancellation of the active export. An absent or non-string jobId targets whatever
     * job is active; a jobId naming another job, or no active job, answers cancelled with
     * no_active_native_export and changes nothing. Non-recovery jobs get a fixed acknowledgement,
     * recovery jobs get a sequenced running event on the first request and the job's latest event
     * on repeats.
     */
    private void handleCancelExport(
            MethodCall call,
            MethodChannel.Result result
    ) {
        String requestedJobId = null;
        Object requestedJobKey = null;

        Object arguments = call.arguments;
        Map argumentMap =
                arguments instanceof Map
                        ? ((Map<?, ?>) arguments)
                        : null;

        Object value =
                argumentMap != null
                        ? argumentMap.get("jobId")
                        : null;

        if (value instanceof String) {
            requestedJobId = (String) value;
            requestedJobKey = requestedJobId;
        }

        CancelOutcome cancelResult;
        boolean shouldFlush = false;

        synchronized (exportState.lock) {
            ActionHolder active = exportState.active;

            if (active == null
                    || requestedJobKey != null
                    && !((String) active.jobId).equals(requestedJobKey)) {
                // The reply echoes the requested id, which is null when none was sent.
                cancelResult = new CancelOutcome(
                        MapsKt.mapOf(
                                new Pair(
                                        "jobId",
                                        requestedJobKey
                                ),
                                new Pair(
                                        "status",
                                        "cancelled"
                                ),
                                new Pair(
                                        "code",
                                        "no_active_native_export"
                                )
                        ),
                        false
                );
            } else {
                // getAndSet both raises the flag and reports whether it was already raised, which
                // separates a first request from a repeat without a second read.
                boolean alreadyRequested =
                        ((AtomicBoolean) active.cancelRequested).getAndSet(
                                true
                        );

                // Non-recovery jobs get the same fixed reply on every request, and no event is
                // published.
                if (!active.recoveryProtocol) {
                    cancelResult =
                            new CancelOutcome(
                                    MapsKt.mapOf(
                                            new Pair(
                                                    "jobId",
                                                    requestedJobKey
                                            ),
                                            new Pair(
                                                    "status",
                                                    "started"
                                            ),
                                            new Pair(
                                                    "code",
                                                    "cancellation_requested"
                                            )
                                    ),
                                    true
                            );
                } else if (alreadyRequested) {
                    cancelResult =
                            new CancelOutcome(
                                    (Map) active.lastEvent,
                                    true
                            );
                } else {
                    // First cancel of a recovery job: the attempt is counted and a running event
                    // with code cancellation_requested is built from the progress fields of the
                    // latest event, with phase defaulting to render.
                    active.cancelAttempts++;

                    Map lastEvent = (Map) active.lastEvent;

                    Map cancelEvent = MapsKt.mapOf(
                            new Pair(
                                    "status",
                                    "running"
                            ),
                            new Pair(
                                    "code",
                                    "cancellation_requested"
                            ),
                            new Pair(
                                    "phase",
                                    lastEvent.get(
                                            "phase"
                                    ) != null
                                            ? lastEvent.get(
                                            "phase"
                                    )
                                            : "render"
                            ),
                            new Pair(
                                    "fraction",
                                    lastEvent.get(
                                            "fraction"
                                    )
                            ),
                            new Pair(
                                    "timeMs",
                                    lastEvent.get(
                                            "timeMs"
                                    )
                            ),
                            new Pair(
                                    "speed",
                                    lastEvent.get(
                                            "speed"
                                    )
                            ),
                            new Pair(
                                    "segmentIndex",
                                    lastEvent.get(
                                            "segmentIndex"
                                    )
                            ),
                            new Pair(
                                    "segmentCount",
                                    lastEvent.get(
                                            "segmentCount"
                                    )
                            )
                    );

                    // Null values are dropped, so fields the latest event lacked are omitted
                    // rather than sent as null; a latest event holding only status started yields
                    // status running, code cancellation_requested and phase render.
                    LinkedHashMap filtered =
                            new LinkedHashMap();

                    for (Map.Entry entry :
                            ((Map<?, ?>) cancelEvent).entrySet()) {
                        if (entry.getValue() != null) {
                            filtered.put(
                                    entry.getKey(),
                                    entry.getValue()
                            );
                        }
                    }

                    cancelEvent =
                            ExportRegistry.createEventWithSequence(
                                    active,
                                    filtered,
                                    false
                            );

                    // Storing it as lastEvent makes getExportStatus and later repeats return the
                    // cancel event; it is also published to the current sink and flushed once the
                    // lock is released.
                    active.lastEvent = cancelEvent;

                    shouldFlush = exportState.publish(cancelEvent);

                    cancelResult =
                            new CancelOutcome(
                                    cancelEvent,
                                    true
                            );
                }
            }
        }

        if (shouldFlush) {
            exportState.flush();
        }

        // Only requests that reached an active job are logged; the logged id is null when the
        // request named no job.
        if (cancelResult.requested) {
            Log.i(
                    TAG,
                    "cancel requested job="
                            + requestedJobId
            );
        }

        result.success(cancelResult.response);
    }

    /**
     * Capability map for when probing is impossible or failed: every hardware field is false or
     * null, mediaCodecH264EncoderSupportKnown is false and implementedBackends is empty, so no
     * native backend is offered, while the recovery protocol version is still advertised.
     */
    public static Map defaultCapabilities() {
        Pair[] entries = new Pair[]{
                new Pair(
                        "platform",
                        "android"
                ),
                new Pair(
                        "apiLevel",
                        null
                ),
                new Pair(
                        "vulkanSupported",
                        false
                ),
                new Pair(
                        "vulkanHardwareLevel",
                        null
                ),
                new Pair(
                        "vulkanVersion",
                        null
                ),
                new Pair(
                        "openGlEsVersion",
                        null
                ),
                new Pair(
                        "mediaCodecH264EncoderSurfaceSupported",
                        false
                ),
                new Pair(
                        "mediaCodecH264EncoderName",
                        null
                ),
                new Pair(
                        "mediaCodecH264EncoderSupportKnown",
                        false
                ),
                new Pair(
                        "vulkanRuntimeProbe",
                        "status=unavailable"
                ),
                new Pair(
                        "vulkanExportImplemented",
                        false
                ),
                new Pair(
                        "vulkanExportUnavailableReason",
                        "vulkan_export_compositor_not_implemented"
                ),
                new Pair(
                        "implementedBackends",
                        CollectionsKt.emptyList()
                ),
                new Pair(
                        "exportStatusRecoveryVersion",
                        RECOVERY_PROTOCOL_V1
                )
        };

        return MapsKt.mapOf(entries);
    }

    /**
     * Probes the device: Vulkan feature versions through PackageManager, an H.264 surface encoder
     * through CodecSupport, the OpenGL ES version from the ActivityManager configuration, and the
     * Vulkan runtime probe string. gles is the only backend that can appear in
     * implementedBackends, and Vulkan export is reported as not implemented.
     */
    public static Map buildCapabilities(
            Context context
    ) {
        if (context == null) {
            return defaultCapabilities();
        }

        PackageManager packageManager =
                context.getPackageManager();

        // Null when the feature is not declared; see getFeatureVersion.
        Integer vulkanHardwareLevel =
                getFeatureVersion(
                        packageManager,
                        "android.hardware.vulkan.level"
                );

        Integer vulkanVersion =
                getFeatureVersion(
                        packageManager,
                        "android.hardware.vulkan.version"
                );

        MediaCodecInfo encoder =
                CodecSupport.findH264Encoder();

        Boolean encoderSupported = encoder != null;

        String encoderName =
                encoder != null
                        ? encoder.getName()
                        : null;

        // The activity string is the name under which Context returns the ActivityManager; a
        // missing or different service leaves the reported GLES version null.
        ActivityManager activityManager =
                null;

        Object activityService =
                context.getSystemService(
                        "activity"
                );

        if (activityService instanceof ActivityManager) {
            activityManager =
                    (ActivityManager) activityService;
        }

        ConfigurationInfo configurationInfo;
        String openGlVersion;

        // The assignment inside the condition reads the configuration once and guards against a
        // null result.
        if (activityManager != null
                && (configurationInfo = activityManager.getDeviceConfigurationInfo()) != null) {
            openGlVersion = configurationInfo.getGlEsVersion();
        } else {
            openGlVersion = null;
        }

        String vulkanRuntimeProbe =
                VulkanNativeProbe.getProbeStatus();

        List diff =
                new ArrayList();

        // The activity service is looked up again for the backend decision, independent of the
        // openGlEsVersion value reported above.
        ActivityManager backendActivityManager =
                null;

        Object backendActivityService =
                context.getSystemService(
                        "activity"
                );

        if (backendActivityService instanceof ActivityManager) {
            backendActivityManager =
                    (ActivityManager)
                            backendActivityService;
        }

        if (backendActivityManager != null) {
            ConfigurationInfo backendConfiguration =
                    backendActivityManager.getDeviceConfigurationInfo();

            if (backendConfiguration != null) {
                String glVersion =
                        backendConfiguration.getGlEsVersion();

                if (glVersion != null) {
                    // The major version is the text before the first dot, or the whole string when
                    // there is none, parsed in base 10: 3.2 gives 3 and qualifies, 2.0 gives 2 and
                    // does not, and a non-numeric prefix gives null.
                    Integer majorVersion =
                            StringsKt.toIntOrNull(
                                    StringsKt.substringBefore(
                                            glVersion,
                                            '.',
                                            glVersion
                                    ),
                                    10
                            );

                    // GLES export needs OpenGL ES 3+ and an H.264 surface encoder.
                    if (majorVersion != null
                            && majorVersion >= 3
                            && CodecSupport.findH264Encoder() != null) {
                        diff.add("gles");
                    }
                }
            }
        }

        List implementedBackends =
                diff;

        // vulkanSupported is true if either Vulkan feature is declared at all, whatever versions
        // were read; mediaCodecH264EncoderSupportKnown is true here, unlike the defaults, so a
        // false encoder flag means probing ran and found no encoder.
        Pair[] entries = new Pair[]{
                new Pair(
                        "platform",
                        "android"
                ),
                new Pair(
                        "apiLevel",
                        Build.VERSION.SDK_INT
                ),
                new Pair(
                        "vulkanSupported",
                        packageManager.hasSystemFeature(
                                "android.hardware.vulkan.level"
                        )
                                || packageManager.hasSystemFeature(
                                "android.hardware.vulkan.version"
                        )
                ),
                new Pair(
                        "vulkanHardwareLevel",
                        vulkanHardwareLevel
                ),
                new Pair(
                        "vulkanVersion",
                        vulkanVersion
                ),
                new Pair(
                        "openGlEsVersion",
                        openGlVersion
                ),
                new Pair(
                        "mediaCodecH264EncoderSurfaceSupported",
                        encoderSupported
                ),
                new Pair(
                        "mediaCodecH264EncoderName",
                        encoderName
                ),
                new Pair(
                        "mediaCodecH264EncoderSupportKnown",
                        true
                ),
                new Pair(
                        "vulkanRuntimeProbe",
                        vulkanRuntimeProbe
                ),
                new Pair(
                        "vulkanExportImplemented",
                        false
                ),
                new Pair(
                        "vulkanExportUnavailableReason",
                        "vulkan_export_compositor_not_implemented"
                ),
                new Pair(
                        "implementedBackends",
                        implementedBackends
                ),
                new Pair(
                        "exportStatusRecoveryVersion",
                        RECOVERY_PROTOCOL_V1
                )
        };

        return MapsKt.mapOf(entries);
    }

    /**
     * Scans the system feature list for the first entry whose name equals featureName and returns
     * its version boxed, or null when none matches.
     */
    public static Integer getFeatureVersion(
            PackageManager packageManager,
            String featureName
    ) {
        FeatureInfo featureInfo =
                null;
        FeatureInfo[] features =
                packageManager.getSystemAvailableFeatures();

        int i = 0;
        // getSystemAvailableFeatures answers null when the system declares no features.
        int iterations = features != null ? features.length : 0;

        // featureInfo is reset to null when the scan runs out, so the last non-matching entry is
        // never returned; areEqual also copes with entries whose name is null.
        while (true) {
            if (i >= iterations) {
                featureInfo = null;
                break;
            }

            featureInfo = features[i];
            if (Intrinsics.areEqual(
                    featureInfo.name,
                    featureName
            )) {
                break;
            }

            ++i;
        }

        return featureInfo != null
                ? featureInfo.version
                : null;
    }

    /**
     * Builds an ordered rejection map from an ExportProbe; details is always present as a key,
     * possibly null, while message is added only when the probe has one.
     */
    public static LinkedHashMap errorPayload(
            String jobId,
            String backend,
            ExportProbe error
    ) {
        LinkedHashMap payload = MapsKt.linkedMapOf(
                new Pair(
                        "jobId",
                        jobId
                ),
                new Pair(
                        "backend",
                        backend
                ),
                new Pair(
                        "status",
                        error.status
                ),
                new Pair(
                        "code",
                        error.code
                ),
                new Pair(
                        "details",
                        error.details
                )
        );

        if (error.message != null) {
            payload.put(
                    "message",
                    error.message
            );
        }

        return payload;
    }

    /**
     * Logs the refusal and returns a map with status unsupported and the given code and message;
     * callers in this class still wrap it with withProtocolEnvelope.
     */
    public static Map unsupportedResult(
            String jobId,
            String backend,
            String code,
            String message
    ) {
        Log.i(
                TAG,
                "start unsupported job=" + jobId
                        + " backend="
                        + backend
                        + " code="
                        + code
        );

        return MapsKt.mapOf(
                new Pair(
                        "jobId",
                        jobId
                ),
                new Pair(
                        "backend",
                        backend
                ),
                new Pair(
                        "status",
                        "unsupported"
                ),
                new Pair(
                        "code",
                        code
                ),
                new Pair(
                        "message",
                        message
                )
        );
    }

    /**
     * Checks a finished output file and returns a message for the first problem found, or whatever
     * OutputProbe.checkDuration returns once the video track's duration and size have been read.
     * Existence and non-zero length are checked before any MediaExtractor is created.
     */
    public static String checkOutputFile(
            long totalDurationMs,
            int requestedWidth,
            int requestedHeight,
            int frameRate,
            String file
    ) {
        File outputFile =
                new File(file);

        if (!outputFile.isFile()
                || outputFile.length() <= 0L) {
            return "Native output is missing or empty.";
        }

        MediaExtractor extractor =
                new MediaExtractor();

        // The finally block releases the extractor on every path, including the early returns
        // inside the try and the exception path.
        try {
            extractor.setDataSource(file);

            // Tracks are scanned in index order from 0 up to the track count, stopping at the
            // first whose mime type begins with video/, compared case-sensitively; non-video
            // tracks before it are skipped.
            Iterator indices =
                    RangesKt.until(
                            0,
                            extractor.getTrackCount()
                    ).iterator();

            Integer videoTrack = null;

            while (indices.hasNext()) {
                Object videoTrackIndex = indices.next();
                String mime =
                        extractor.getTrackFormat(
                                ((Number) videoTrackIndex).intValue()
                        ).getString(
                                "mime"
                        );

                if (mime != null
                        && StringsKt.startsWith(
                        mime,
                        "video/",
                        false
                )) {
                    videoTrack = (Integer) videoTrackIndex;
                    break;
                }
            }

            if (videoTrack == null) {
                return "Native output contains no video track.";
            }

            MediaFormat format =
                    extractor.getTrackFormat(videoTrack);

            if (!format.containsKey("durationUs")) {
                return "Native output duration is unavailable.";
            }

            long durationUs =
                    format.getLong("durationUs");

            // A missing width or height key is passed on as 0 for checkDuration to judge.
            int actualWidth =
                    format.containsKey("width")
                            ? format.getInteger("width")
                            : 0;

            int actualHeight =
                    format.containsKey("height")
                            ? format.getInteger("height")
                            : 0;

            return OutputProbe.checkDuration(
                    requestedWidth,
                    requestedHeight,
                    totalDurationMs,
                    frameRate,
                    actualWidth,
                    actualHeight,
                    durationUs
            );
        } catch (Exception e) {
            // Any failure to open or read the container becomes a message rather than an
            // exception.
            return "Native output could not be opened: " + e.getMessage();
        } finally {
            extractor.release();
        }
    }

    // Wraps a start response for clients that use the recovery protocol; terminal
    // responses with valid ids are stored until the client acknowledges them.
    public final Map withProtocolEnvelope(
            String jobId,
            String backend,
            Integer protocolVersion,
            Map payload
    ) {
        // Clients not using protocol 1 get the payload unchanged, with no sequence, terminal flag
        // or storage.
        if (protocolVersion == null
                || protocolVersion.intValue() != RECOVERY_PROTOCOL_V1) {
            return payload;
        }

        // Only started and running count as non-terminal; every other status, including a missing
        // one, is terminal.
        boolean terminal = true;
        if (Intrinsics.areEqual(
                payload.get("status"),
                "started"
        )
                || Intrinsics.areEqual(
                payload.get("status"),
                "running"
        )) {
            terminal = false;
        }

        // A non-terminal payload, or a terminal one without both ids, goes into a fallback
        // envelope and is never stored. Header fields come first and the payload is copied over
        // them, so payload keys win on a clash; an invalid_arguments failure with a null jobId
        // gets jobId as an empty string, sequence 0 and terminal false.
        if (!terminal
                || jobId == null
                || StringsKt.isBlank(jobId)
                || backend == null
                || StringsKt.isBlank(backend)) {
            String safeJobId =
                    jobId == null ? "" : jobId;

            String safeBackend =
                    backend == null ? "" : backend;

            Map fallback =
                    MapsKt.linkedMapOf(
                            new Pair(
                                    "protocolVersion",
                                    RECOVERY_PROTOCOL_V1
                            ),
                            new Pair(
                                    "jobId",
                                    safeJobId
                            ),
                            new Pair(
                                    "backend",
                                    safeBackend
                            ),
                            new Pair(
                                    "sequence",
                                    terminal ? 0 : 1
                            ),
                            new Pair(
                                    "terminal",
                                    false
                            )
                    );

            fallback.putAll(payload);
            return fallback;
        }

        Map event;
        boolean shouldFlush;

        // Storing happens under exportState.lock: if a job is active or another terminal is still
        // unacknowledged, a busy map is returned and this payload is dropped, so at most one
        // terminal event is held at a time.
        synchronized (exportState.lock) {
            if (exportState.active != null
                    || (Map) exportState.terminal != null) {
                return MapsKt.mapOf(
                        new Pair(
                                "protocolVersion",
                                RECOVERY_PROTOCOL_V1
                        ),
                        new Pair("jobId", jobId),
                        new Pair(
                                "backend",
                                backend
                        ),
                        new Pair(
                                "status",
                                "failed"
                        ),
                        new Pair(
                                "code",
                                "native_export_busy"
                        ),
                        new Pair(
                                "message",
                                "Another native export is running or awaiting terminal acknowledgement."
                        ),
                        new Pair(
                                "sequence",
                                0
                        ),
                        new Pair(
                                "terminal",
                                false
                        ),
                        new Pair(
                                "startRejected",
                                true
                        )
                );
            }

            // The stored event has sequence 1 and terminal true, with payload fields copied over
            // the header. A vulkan start for job j1 thus stores protocolVersion 1, jobId j1,
            // backend vulkan, sequence 1, terminal true and status unsupported, and blocks new
            // starts until ackExportTerminal arrives with sequence 1.
            event = MapsKt.linkedMapOf(
                    new Pair(
                            "protocolVersion",
                            RECOVERY_PROTOCOL_V1
                    ),
                    new Pair("jobId", jobId),
                    new Pair(
                            "backend",
                            backend
                    ),
                    new Pair(
                            "sequence",
                            1
                    ),
                    new Pair(
                            "terminal",
                            true
                    )
            );

            event.putAll(payload);

            // Stored before publishing and under the same lock onListen takes, so a listener
            // attaching around this call either receives the event through this publish or gets it
            // from its own replay.
            exportState.terminal = event;

            shouldFlush =
                    exportState.publish(event);
        }

        if (shouldFlush) {
            exportState.flush();
        }

        return event;
    }
}

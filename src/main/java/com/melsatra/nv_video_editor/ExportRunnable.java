/*
 * Runs one export job on a worker thread. It asks the GLES engine to export the render plan. On
 * success it checks the written file against the plan's width, height, duration and frame rate,
 * and a mismatch becomes a native_output_invalid failure with the file deleted. Any throwable is
 * turned into a cancelled or failed result whose code depends on the exception type, and the
 * output file is deleted. The resulting map goes to the registry's finish, which frees the job
 * slot and sends the terminal event, and the final event is then logged.
 */
package com.melsatra.nv_video_editor;

import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one native video export on the plug-in's worker thread and hands its terminal event to the
 * export registry.
 */
public final class ExportRunnable implements Runnable {
    /**
     * The constructor's arguments are stored untyped and cast back at the top of run. Those casts
     * sit outside the try block.
     */
    public final Object engine;
    public final Object jobId;
    public final Object outputPath;
    public final Object renderPlan;
    public final Object holder;
    public final Object plugin;
    public final Object backendName;

    public ExportRunnable(Object engine, Object jobId, Object outputPath, Object renderPlan, Object holder, Object plugin, Object backendName) {
        this.engine = engine;
        this.jobId = jobId;
        this.outputPath = outputPath;
        this.renderPlan = renderPlan;
        this.holder = holder;
        this.plugin = plugin;
        this.backendName = backendName;
    }

    @Override
    public final void run() {
        GlesExportEngine engine = (GlesExportEngine) this.engine;
        String jobId = (String) this.jobId;
        String outputPath = (String) this.outputPath;
        Map<String, Object> renderPlan = (Map) this.renderPlan;
        ActionHolder holder = (ActionHolder) this.holder;
        NativeExportPlugin plugin = (NativeExportPlugin) this.plugin;
        String backendName = (String) this.backendName;
        Map<String, Object> map;
        try {
            // holder.cancelRequested must be an AtomicBoolean. The catch block reads the same flag
            // to tell a cancellation from a failure.
            AtomicBoolean cancelling = (AtomicBoolean) holder.cancelRequested;
            // The listener forwards the engine's progress phases to the plugin for this holder.
            ExportProgressListener phaseListenerRef = new ExportProgressListener(plugin, holder);
            ExportResult exportResult = engine.exportPlan(new ExportRequest(outputPath, renderPlan, cancelling, phaseListenerRef));
            // Only a successful engine result has its output file checked.
            if (Intrinsics.areEqual(exportResult.status, "success")) {
                Object widthValue = renderPlan.get("width");
                // getClass throws NullPointerException when a plan key is missing, and the catch
                // block turns that into a failed result.
                widthValue.getClass();
                int width = ((Number) widthValue).intValue();
                Object heightValue = renderPlan.get("height");
                heightValue.getClass();
                int height = ((Number) heightValue).intValue();
                Object durationValue = renderPlan.get("durationMs");
                durationValue.getClass();
                long expectedDurationUs = ((Number) durationValue).longValue() * 1000;
                Object frameRateValue = renderPlan.get("frameRate");
                frameRateValue.getClass();
                // The frame rate is truncated to an int with a floor of 1, so 29.97 gives 29 and
                // 0.5 gives 1.
                int minFrameRate = Math.max(1, (int) ((Number) frameRateValue).doubleValue());
                // A null result means the file passed every check.
                String validationError = NativeExportPlugin.checkOutputFile(expectedDurationUs, width, height, minFrameRate, outputPath);
                if (validationError != null) {
                    new File(outputPath).delete();
                    // Mask bit 8 empties the details. The validation message and the engine's
                    // counters are kept.
                    exportResult = new ExportResult("failed", "native_output_invalid", validationError, null, exportResult.diagnostics, 8);
                }
            }
            map = MapsKt.mutableMapOf(new Pair("status", exportResult.status), new Pair("code", exportResult.code), new Pair("phase", "complete"), new Pair("details", exportResult.details), new Pair("diagnostics", exportResult.diagnostics.toMap()));
            String message = exportResult.message;
            if (message != null) {
                map.put("message", message);
            }
            // outputPath is added only for a success, including one that survived the file check.
            if (Intrinsics.areEqual(exportResult.status, "success")) {
                map.put("outputPath", outputPath);
            }
        } catch (Throwable failure) {
            // Any partial output is removed before the failure is reported.
            new File(outputPath).delete();
            Object cancelFlag = holder.cancelRequested;
            AtomicBoolean cancelling2 = (AtomicBoolean) cancelFlag;
            String errorCode;
            // A cancel request outranks the exception. Once the flag is set, any failure is
            // reported as cancelled, whatever its type.
            if (cancelling2.get()) {
                errorCode = "cancelled";
            } else {
                // A DecodeException supplies its failure kind's code and an ExportException its
                // own code. Anything else is native_export_failed.
                errorCode = failure instanceof DecodeException ? ((DecodeException) failure).error.getCode() : failure instanceof ExportException ? ((ExportException) failure).code : "native_export_failed";
            }
            Pair statusEntry = new Pair("status", Intrinsics.areEqual(errorCode, "cancelled") ? "cancelled" : "failed");
            Pair codeEntry = new Pair("code", errorCode);
            String errorMessage = failure.getMessage();
            // Exceptions without a message fall back to the class's simple name, for example
            // NullPointerException.
            Pair messageEntry = new Pair("message", errorMessage != null ? errorMessage : failure.getClass().getSimpleName());
            Pair phaseEntry = new Pair("phase", "complete");
            Map emptyMap = MapsKt.emptyMap();
            Pair detailsEntry = new Pair("details", emptyMap);
            // A fresh ExportStats is used, so the terminal event of a failed or cancelled job
            // carries zeroed counters.
            ExportStats exportDiagnostics = new ExportStats();
            map = MapsKt.mutableMapOf(statusEntry, codeEntry, messageEntry, phaseEntry, detailsEntry, new Pair("diagnostics", exportDiagnostics.toMap()));
        }
        // finish frees the slot if this holder still has it and sends the event once. The returned
        // map is the full event with jobId and backend, numbered for recovery clients, and that is
        // what gets logged.
        Map<String, Object> resolvedResult = plugin.exportState.finish(holder, map);
        Object status = resolvedResult.get("status");
        Object statusInfo = resolvedResult.get("code");
        Object diagnostic = resolvedResult.get("diagnostics");
        Log.i("NvVideoNativeExport", new StringBuilder("terminal job=").append(jobId).append(" backend=").append(backendName).append(" status=").append(status).append(" code=").append(statusInfo).append(" diagnostics=").append(diagnostic).toString());
    }
}

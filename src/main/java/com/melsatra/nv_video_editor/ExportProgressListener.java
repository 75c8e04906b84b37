/*
 * Builds a running render event from each progress report and publishes it only while this job
 * still holds the registry's active slot, numbering it for recovery jobs. The event is queued
 * under the registry lock and sent once that lock is released.
 */
package com.melsatra.nv_video_editor;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Turns the engine's progress into running events of the job, while it still holds the slot.
 */
public final class ExportProgressListener {
    public final NativeExportPlugin plugin;
    public final ActionHolder holder;

    public ExportProgressListener(NativeExportPlugin plugin, ActionHolder holder) {
        this.plugin = plugin;
        this.holder = holder;
    }

    public void report(Double fraction, double timeMs, double speed, int segmentIndex, int segmentCount) {
        Map payload = MapsKt.mapOf(
                new Pair("status", "running"),
                new Pair("phase", "render"),
                new Pair("fraction", fraction),
                new Pair("timeMs", timeMs),
                new Pair("speed", speed),
                new Pair("segmentIndex", segmentIndex),
                new Pair("segmentCount", segmentCount)
        );
        ExportRegistry registry = plugin.exportState;
        boolean shouldFlush;
        synchronized (registry.lock) {
            // A job that has finished or lost the slot drops its report, so no running event
            // follows its terminal one.
            if (registry.active != holder) {
                return;
            }
            Map event = holder.recoveryProtocol
                    ? ExportRegistry.createEventWithSequence(holder, payload, false)
                    : ExportRegistry.createEvent(holder, payload);
            holder.lastEvent = event;
            shouldFlush = registry.publish(event);
        }
        // Flushing outside the lock keeps sink sends from running while it is held.
        if (shouldFlush) {
            registry.flush();
        }
    }
}

package com.melsatra.nv_video_editor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import io.flutter.plugin.common.EventChannel;

/**
 * The event sink of one listen. Events are sent on the main thread, and only while no later
 * listen, cancel or detach has bumped the plug-in's generation.
 */
public final class GenerationSink {
    public final long generation;
    public final NativeExportPlugin plugin;
    public final EventChannel.EventSink events;

    public GenerationSink(long generation, NativeExportPlugin plugin, EventChannel.EventSink events) {
        this.generation = generation;
        this.plugin = plugin;
        this.events = events;
    }

    public boolean isCurrent() {
        return ((AtomicLong) plugin.eventSequence.value).get() == generation;
    }

    public void send(Map event) {
        plugin.mainHandler.post(() -> {
            if (isCurrent()) {
                events.success(event);
            }
        });
    }
}

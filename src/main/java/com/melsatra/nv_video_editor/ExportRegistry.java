package com.melsatra.nv_video_editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The plug-in's export slot: the active job, the terminal kept for a recovery client until it is
 * acknowledged, the last acknowledgement and the current event sink. Every field is guarded by
 * lock; events are queued under it by publish and sent by flush once it is released.
 */
public final class ExportRegistry {
    public final Object lock = new Object();
    public ActionHolder active;
    public Object terminal;
    public Object lastAck;
    public GenerationSink sink;
    private final List<Pair<GenerationSink, Map>> pending = new ArrayList<>();

    /**
     * Queues the event for the current sink. Returns whether there is one, so the caller flushes
     * after releasing the lock. Called with lock held.
     */
    public boolean publish(Map event) {
        if (sink == null) {
            return false;
        }
        pending.add(new Pair<>(sink, event));
        return true;
    }

    public void flush() {
        List<Pair<GenerationSink, Map>> events;
        synchronized (lock) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Pair<GenerationSink, Map> event : events) {
            event.getFirst().send(event.getSecond());
        }
    }

    /**
     * Ends a recovery job: frees the slot if the job still holds it and keeps its numbered
     * terminal event until the client acknowledges it.
     */
    public LinkedHashMap complete(ActionHolder holder, Map payload) {
        LinkedHashMap event;
        boolean shouldFlush;
        synchronized (lock) {
            event = createEventWithSequence(holder, payload, true);
            if (active == holder) {
                active = null;
            }
            holder.lastEvent = event;
            terminal = event;
            shouldFlush = publish(event);
        }
        if (shouldFlush) {
            flush();
        }
        return event;
    }

    /**
     * Ends the export with its result: recovery jobs through complete, others by freeing the slot
     * and sending the terminal event once.
     */
    public Map finish(ActionHolder holder, Map result) {
        if (holder.recoveryProtocol) {
            return complete(holder, result);
        }
        LinkedHashMap event;
        boolean shouldFlush;
        synchronized (lock) {
            event = createEvent(holder, result);
            if (active == holder) {
                active = null;
            }
            holder.lastEvent = event;
            shouldFlush = publish(event);
        }
        if (shouldFlush) {
            flush();
        }
        return event;
    }

    public static LinkedHashMap createEvent(ActionHolder holder, Map payload) {
        LinkedHashMap event = MapsKt.linkedMapOf(
                new Pair("jobId", holder.jobId),
                new Pair("backend", holder.backend)
        );
        event.putAll(payload);
        return event;
    }

    /**
     * Numbers the event with the job's next sequence, under the header that recovery clients read.
     */
    public static LinkedHashMap createEventWithSequence(ActionHolder holder, Map payload, boolean terminal) {
        holder.sequence++;
        LinkedHashMap event = MapsKt.linkedMapOf(
                new Pair("protocolVersion", 1),
                new Pair("jobId", holder.jobId),
                new Pair("backend", holder.backend),
                new Pair("sequence", holder.sequence),
                new Pair("terminal", terminal)
        );
        event.putAll(payload);
        return event;
    }

    /**
     * The status of a job that is neither active nor kept as a terminal.
     */
    public static Map lookupEvent(String jobId) {
        return MapsKt.mapOf(
                new Pair("protocolVersion", 1),
                new Pair("jobId", jobId),
                new Pair("status", "not_found"),
                new Pair("sequence", 0),
                new Pair("terminal", false)
        );
    }
}

/*
 * Repairs a journal of event batches whose sessions never ended. Events are first tagged with
 * their batch position and grouped by session key in first-seen order. For each group that shows a
 * live start or progress, has no end, and has no restored event yet, a final end event is built
 * from the group's first event, the stats of its last progress event (or zeroed defaults) and the
 * next snapshot sequence. The batches are then rebuilt, with each restored event added to the
 * batch where its session first appeared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class SnapshotJournalMerger {

    /**
     * Zeroed stats used when a session has no progress event. Durations are Long zeros and counts
     * are Integer zeros, so readers of these keys see both boxed types.
     */
    public static final Map DEFAULT_STATS;

    static {
        BridgeMethod[] pairs = {new BridgeMethod("play_duration", 0L), new BridgeMethod("stall_count", 0), new BridgeMethod("stall_duration", 0L), new BridgeMethod("buffering_count", 0), new BridgeMethod("buffering_duration", 0L), new BridgeMethod("channel_switch_count", 0), new BridgeMethod("auto_render_duration", 0L), new BridgeMethod("auto_render_stall_count", 0), new BridgeMethod("auto_render_stall_duration", 0L), new BridgeMethod("latency_sample_count", 0), new BridgeMethod("client_latency_sample_count", 0)};
        DEFAULT_STATS = MapFactory.ofPairs(pairs);
    }

    /**
     * Appends a synthetic final "end" event for every live session that started
     * but never ended, unless such a restored event is already present.
     */
    public static List restoreFinalSnapshots(List list) {
        ArrayList<IndexedEvent> indexedEvents = new ArrayList<>();
        int index = 0;
        for (Object item : list) {
            int nextIndex = index + 1;
            if (index < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            EventBatch batch = (EventBatch) item;
            Iterable<TelemetryEvent> events = batch.events;
            // Each event keeps its batch position so that a restored event can later be put back
            // into the batch where its session first appears.
            ArrayList<IndexedEvent> batchEvents = new ArrayList<>(CollectionSizeMapper.sizeOrDefault(events, 10));
            for (TelemetryEvent telemetryEvent : events) {
                batchEvents.add(new IndexedEvent(index, telemetryEvent));
            }
            CollectionsExt.appendAll(batchEvents, indexedEvents);
            index = nextIndex;
        }
        // All existing event ids are collected so that a session whose restored id (the
        // "restored-final-" prefix plus the key) is already present is skipped. Running the merge
        // again on its own output therefore adds no duplicates.
        LinkedHashSet existingIds = new LinkedHashSet();
        for (IndexedEvent indexedEvent : indexedEvents) {
            existingIds.add(indexedEvent.event.id);
        }
        ArrayList<BridgeMethod> keyedEvents = new ArrayList<>();
        for (IndexedEvent indexedEvent : indexedEvents) {
            // Events without a session key take no part in grouping and never cause a restore.
            String sessionKey = indexedEvent.event.sessionKey;
            BridgeMethod pair = sessionKey != null ? new BridgeMethod(sessionKey, indexedEvent) : null;
            if (pair != null) {
                keyedEvents.add(pair);
            }
        }
        // LinkedHashMap keeps session keys in first-seen order, and that order decides the order
        // of restored events within a batch.
        LinkedHashMap<String, List<IndexedEvent>> eventsByKey = new LinkedHashMap<>();
        for (BridgeMethod pair : keyedEvents) {
            String sessionKey = (String) pair.first;
            List<IndexedEvent> group = eventsByKey.get(sessionKey);
            if (group == null) {
                group = new ArrayList<>();
                eventsByKey.put(sessionKey, group);
            }
            group.add((IndexedEvent) pair.second);
        }
        LinkedHashMap<Integer, List> restoredByBatch = new LinkedHashMap<>();
        for (Map.Entry<String, List<IndexedEvent>> entry : eventsByKey.entrySet()) {
            String key = entry.getKey();
            List<IndexedEvent> group = entry.getValue();
            boolean shouldRestore = true;
            boolean isOpen;
            // Each group gets at least one event when it is created, so this branch is not taken
            // in practice and an empty group would count as closed.
            if (group != null && group.isEmpty()) {
                isOpen = false;
            } else {
                boolean started = false;
                for (IndexedEvent indexedEvent : group) {
                    TelemetryEvent telemetryEvent = indexedEvent.event;
                    String category = telemetryEvent.category;
                    String phase = telemetryEvent.phase;
                    // Only a "live" category counts as started, but the end check below matches
                    // phase "end" in any category. For example, live/start followed by other/end
                    // is closed, while live/start followed by live/progress is open.
                    if (Equality.areEqual(category, "live") && (Equality.areEqual(phase, "start") || Equality.areEqual(phase, "progress"))) {
                        started = true;
                        break;
                    }
                }
                if (!started) {
                    isOpen = false;
                } else {
                    boolean ended = false;
                    if (!group.isEmpty()) {
                        for (IndexedEvent indexedEvent : group) {
                            if (Equality.areEqual(indexedEvent.event.phase, "end")) {
                                ended = true;
                                break;
                            }
                        }
                    }
                    isOpen = !ended;
                }
            }
            String restoredId = CaptureSessionUtils.concat("restored-final-", key);
            if (!isOpen || existingIds.contains(restoredId)) {
                shouldRestore = false;
            }
            if (shouldRestore) {
                // The first event's batch index is where the restored event will be inserted.
                Integer batchIndex = ((IndexedEvent) ListUtils.first(group)).batchIndex;
                List restored = restoredByBatch.get(batchIndex);
                if (restored == null) {
                    restored = new ArrayList();
                    restoredByBatch.put(batchIndex, restored);
                }
                TelemetryEvent baseEvent = ((IndexedEvent) ListUtils.first(group)).event;
                // The group is walked backward to find the latest progress event, whose attributes
                // supply the stats.
                Iterator reversed = new ReversedListView(group).iterator();
                Object lastProgress = null;
                while (true) {
                    ListIterator delegate = ((ReversedIterator) reversed).delegate;
                    if (!delegate.hasPrevious()) {
                        break;
                    }
                    Object previous = delegate.previous();
                    if (Equality.areEqual(((IndexedEvent) previous).event.phase, "progress")) {
                        lastProgress = previous;
                        break;
                    }
                }
                IndexedEvent progressEvent = (IndexedEvent) lastProgress;
                // If a progress event exists, its whole attribute map is copied, not only the stat
                // keys. Because it is applied after the base attributes, its values win on shared
                // keys.
                Map progressStats = progressEvent != null && progressEvent.event != null ? progressEvent.event.attributes : null;
                LinkedHashMap attributes = new LinkedHashMap();
                attributes.putAll(baseEvent.attributes);
                Map stats = progressStats == null ? DEFAULT_STATS : progressStats;
                attributes.putAll(stats);
                attributes.put("exit_reason", "client_terminated");
                attributes.put("restored_from_journal", Boolean.TRUE);
                // first_frame_exited is true only when no event in the session has phase
                // "first_frame".
                boolean firstFrameExited = true;
                if (!group.isEmpty()) {
                    for (IndexedEvent indexedEvent : group) {
                        if (Equality.areEqual(indexedEvent.event.phase, "first_frame")) {
                            firstFrameExited = false;
                            break;
                        }
                    }
                }
                attributes.put("first_frame_exited", firstFrameExited);
                attributes.put("snapshot_kind", "final");
                Iterator sequences = group.iterator();
                Long maxSequence;
                if (!sequences.hasNext()) {
                    maxSequence = null;
                } else {
                    // snapshot_sequence values are normalized to long: any Number is converted
                    // directly, a String is parsed in base 10, and anything else or unparsable
                    // text becomes 0. For example, 3, "7" and a missing value give a maximum of 7.
                    Object firstRaw = ((IndexedEvent) sequences.next()).event.attributes.get("snapshot_sequence");
                    long firstValue;
                    if (firstRaw instanceof Integer) {
                        firstValue = ((Number) firstRaw).intValue();
                    } else if (firstRaw instanceof Long) {
                        firstValue = ((Number) firstRaw).longValue();
                    } else if (firstRaw instanceof Number) {
                        firstValue = ((Number) firstRaw).longValue();
                    } else if (firstRaw instanceof String) {
                        Long parsed = NumberParser.parseLongOrNull(10, (String) firstRaw);
                        firstValue = parsed != null ? parsed : 0L;
                    } else {
                        firstValue = 0L;
                    }
                    maxSequence = firstValue;
                    while (sequences.hasNext()) {
                        Object raw = ((IndexedEvent) sequences.next()).event.attributes.get("snapshot_sequence");
                        long value;
                        if (raw instanceof Integer) {
                            value = ((Number) raw).intValue();
                        } else if (raw instanceof Long) {
                            value = ((Number) raw).longValue();
                        } else if (raw instanceof Number) {
                            value = ((Number) raw).longValue();
                        } else if (raw instanceof String) {
                            Long parsed = NumberParser.parseLongOrNull(10, (String) raw);
                            value = parsed != null ? parsed : 0L;
                        } else {
                            value = 0L;
                        }
                        Long candidate = value;
                        if (((Comparable) maxSequence).compareTo(candidate) < 0) {
                            maxSequence = candidate;
                        }
                    }
                }
                // The restored event takes the next sequence, so the maximum 7 above becomes 8; a
                // null maximum would give 1.
                attributes.put("snapshot_sequence", (maxSequence != null ? maxSequence.longValue() : 0L) + 1L);
                // Timestamp, session key and payload are copied from the session's first event,
                // and the id uses the same prefix as the duplicate check above.
                restored.add(new TelemetryEvent("live", "camera", "end", CaptureSessionUtils.concat("restored-final-", key), baseEvent.timestamp, baseEvent.sessionKey, baseEvent.payload, attributes));
            }
        }
        // When nothing needs restoring, the caller gets back the very same list instance.
        if (restoredByBatch.isEmpty()) {
            return list;
        }
        ArrayList merged = new ArrayList(CollectionSizeMapper.sizeOrDefault(list, 10));
        int batchPosition = 0;
        for (Object item : list) {
            int nextPosition = batchPosition + 1;
            if (batchPosition < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            EventBatch batch = (EventBatch) item;
            // Batch positions are counted the same way as in the first pass, so they line up with
            // the keys of restoredByBatch.
            List restoredEvents = restoredByBatch.get(batchPosition);
            if (restoredEvents != null) {
                // A changed batch is rebuilt with its original createdAt, batchId and label, plus
                // the restored events combined with its own events; batches without restored
                // events are added unchanged.
                ArrayList combined = ListUtils.plus(restoredEvents, batch.events);
                String batchId = batch.batchId;
                long createdAt = batch.createdAt;
                String label = batch.label;
                batch = new EventBatch(createdAt, batchId, label, combined);
            }
            merged.add(batch);
            batchPosition = nextPosition;
        }
        return merged;
    }
}

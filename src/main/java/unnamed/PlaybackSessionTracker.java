/*
 * Turns player events for one playback session into telemetry events and keeps running playback
 * statistics in a UsageTracker. buildEvent builds every outgoing event: it merges device, session
 * and connection attributes with the event's own, then adds a random id and a formatted local time
 * before the EventSink receives it. handleEvent routes incoming events under one shared
 * ReentrantLock: value samples are recorded only when the lock is free, and every other event
 * waits for it and goes through handleStateEvent. reportProgress emits periodic live snapshots,
 * and release emits the final end event once; after release, state events and samples are dropped.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class PlaybackSessionTracker {
    public final SessionInfo sessionInfo;
    public final EventSink eventSink;
    public final TimeSource clock;
    public final String playerId;
    /**
     * Counts the live snapshots emitted so far, both periodic and final, so each snapshot carries
     * the next number starting from 1.
     */
    public long snapshotSequence;
    public final long startTimeMs;
    /**
     * The last non-empty channel type seen, kept to detect a switch. It stays null until the first
     * ChannelEvent that carries a type.
     */
    public String channelType;
    /**
     * reportProgress emits nothing unless this is true.
     */
    public boolean started;
    public boolean released;
    /**
     * hasError and timedOut choose the exit reason in reportEnd, and a timeout wins over an error.
     */
    public boolean hasError;
    public boolean timedOut;
    /**
     * Connection attributes that buildEvent copies into every event whenever they are non-null, so
     * a value set once appears on all later events.
     */
    public final MomentFetcher connectionInfo;
    public final UsageTracker statsTracker;
    public final LinkedHashMap baseAttributes;
    /**
     * Guards the released flag, the tracker and the counters. Blocking paths take it with lock();
     * the progress and sample paths use tryLock and skip their work when it is busy.
     */
    public final ReentrantLock lock;
    /**
     * Makes the first_frame event and the enabling of the tracker happen at most once per session.
     */
    public boolean firstFrameReported;

    public PlaybackSessionTracker(SessionInfo sessionInfo, EventSink eventSink, TimeSource clock, String playerId) throws PackageManager.NameNotFoundException {
        this.sessionInfo = sessionInfo;
        this.eventSink = eventSink;
        this.clock = clock;
        this.playerId = playerId;
        // The session start time, used by elapsedSinceStart as the base for
        // session_offset_duration and the startup duration.
        this.startTimeMs = ((ConfigImpl) clock).currentTimeMs();
        this.connectionInfo = new MomentFetcher();
        this.statsTracker = new UsageTracker(clock);
        this.baseAttributes = DeviceUtils.collectDeviceInfo(sessionInfo.deviceInfo);
        this.lock = new ReentrantLock();
    }

    /**
     * Attributes are layered in order: device info, then session fields, offset, connection
     * fields, then extraAttributes. A later put overrides an earlier one with the same key, but
     * null extra values are skipped and never remove anything.
     */
    public final TelemetryEvent buildEvent(String eventName, Map extraAttributes) {
        LinkedHashMap attributes = new LinkedHashMap();
        attributes.putAll(this.baseAttributes);
        String playbackSource = this.sessionInfo.playbackSource;
        if (playbackSource != null) {
            attributes.put("playback_source", playbackSource);
        }
        attributes.put("serial_number", this.sessionInfo.serialNumber);
        Number sensorId = this.sessionInfo.sensorId;
        if (sensorId != null) {
            attributes.put("sensor_id", sensorId.intValue());
        }
        String productCode = this.sessionInfo.productCode;
        if (productCode != null) {
            attributes.put("product_code", productCode);
        }
        attributes.put("session_offset_duration", Long.valueOf(elapsedSinceStart()));
        MomentFetcher momentFetcher = this.connectionInfo;
        MomentFetcher.putIfNotNull(attributes, "channel_type", (String) momentFetcher.channelType);
        MomentFetcher.putIfNotNull(attributes, "protocol_type", (String) momentFetcher.protocolType);
        MomentFetcher.putIfNotNull(attributes, "conn_session_id", (String) momentFetcher.connSessionId);
        MomentFetcher.putIfNotNull(attributes, "socket_error", (String) momentFetcher.socketError);
        MomentFetcher.putIfNotNull(attributes, "timeout_reason", (String) momentFetcher.timeoutReason);
        for (Map.Entry entry : (Set<Map.Entry>) extraAttributes.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                attributes.put(key, value);
            }
        }
        String playbackType = this.sessionInfo.playbackType;
        // Splits the name to derive the category and the short name. Only a split with at least 3
        // parts is used; anything shorter falls back to the "camera" category and the whole name.
        List parts = StringUtils.splitOnChars(eventName, new char[]{});
        List remainingParts = null;
        if (parts.size() < 3) {
            parts = null;
        }
        String category;
        // Example: if the split gives [a, b, c, d], the category is "a" and the name is "c_d",
        // because the first two parts are dropped and the rest are joined with "_".
        if (parts == null || (category = (String) ListUtils.first(parts)) == null) {
            category = "camera";
        }
        List nameParts = StringUtils.splitOnChars(eventName, new char[]{});
        if (nameParts.size() < 3) {
            nameParts = null;
        }
        if (nameParts != null) {
            remainingParts = ListUtils.drop(2, nameParts);
        }
        String joined = ListUtils.join(remainingParts == null ? EmptyList.INSTANCE : remainingParts, "_", null, null, null, 62);
        // An empty join, which happens when the split had fewer than 3 parts, makes the name the
        // unsplit eventName.
        String name = joined.length() != 0 ? joined : eventName;
        UUID uuid = UUID.randomUUID();
        String eventId = uuid.toString();
        ((ConfigImpl) this.clock).getClass();
        // The event time comes from RandomIdGenerator.nowMillis, not from the injected clock that
        // the durations use.
        long nowMillis = RandomIdGenerator.nowMillis(true);
        EpochTime.Companion.getClass();
        Instant instant = Instant.ofEpochMilli(nowMillis);
        EpochTime epochTime = new EpochTime(instant);
        ZoneSelector.Companion.getClass();
        LocalDateTime dateTime = DateTimeConverter.toLocalDateTime(epochTime, ZoneSelector.zone).value;
        // Formats the time in ZoneSelector.zone as "YYYY-MM-DD HH:MM:SS", with the year
        // zero-padded to 4 digits and every other field to 2.
        String year = StringUtils.padStart(String.valueOf(dateTime.getYear()), 4, '0');
        String month = TimeFormat.pad2(dateTime.getMonthValue());
        String day = TimeFormat.pad2(dateTime.getDayOfMonth());
        String hour = TimeFormat.pad2(dateTime.getHour());
        String minute = TimeFormat.pad2(dateTime.getMinute());
        String second = TimeFormat.pad2(dateTime.getSecond());
        StringBuilder builder = Diagnostics.concatToBuilder(year, "-", month, "-", day);
        CaptureSessionUtils.appendToBuilder(builder, " ", hour, ":", minute);
        String timestamp = StringFormat.finishBuilder(builder, ":", second);
        String playerId = this.playerId;
        String deviceModel = this.sessionInfo.deviceModel;
        return new TelemetryEvent(playbackType, category, name, eventId, timestamp, playerId, deviceModel, attributes);
    }

    /**
     * Emits a periodic statistics snapshot, only for live playback. If another thread holds the
     * lock, this call is skipped rather than made to wait.
     */
    public final void reportProgress() {
        String playbackType = this.sessionInfo.playbackType;
        if (playbackType.equals("live")) {
            ReentrantLock reentrantLock = this.lock;
            if (reentrantLock.tryLock()) {
                try {
                    // No snapshot is sent before the session has started or after it has been
                    // released.
                    if (this.released || !this.started) {
                        reentrantLock.unlock();
                        return;
                    }
                    this.snapshotSequence++;
                    UsageTracker usageTracker = this.statsTracker;
                    // A non-final snapshot taken at the tracker clock's current time. reportEnd
                    // takes the final one with true.
                    LinkedHashMap statsMap = buildStatsMap(usageTracker.snapshot(((ConfigImpl) usageTracker.clock).currentTimeMs(), false));
                    Map attributes = new LinkedHashMap(statsMap);
                    attributes.put("snapshot_sequence", Long.valueOf(this.snapshotSequence));
                    attributes.put("snapshot_kind", "periodic");
                    this.eventSink.accept(buildEvent(EventNames.buildName(playbackType, "progress"), attributes));
                    reentrantLock.unlock();
                } catch (Throwable e) {
                    reentrantLock.unlock();
                }
            }
        }
    }

    /**
     * Qualifies the short name with the playback type through EventNames.buildName and sends it at
     * once. It takes no lock, so callers that touch shared state already hold it.
     */
    public final void emitEvent(String eventName, Map attributes) {
        this.eventSink.accept(buildEvent(EventNames.buildName(this.sessionInfo.playbackType, eventName), attributes));
    }

    /**
     * Idempotent: only the first call marks the session released and emits the end event, and that
     * happens under the lock so it cannot overlap event handling.
     */
    public final void release() {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            if (this.released) {
                return;
            }
            this.released = true;
            reportEnd();
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void reportEnd() {
        String playbackType = this.sessionInfo.playbackType;
        // Precedence is timeout, then error, then user_exit. For example, a session that had an
        // error and later timed out ends with "timeout".
        String exitReason = this.timedOut ? "timeout" : this.hasError ? "error" : "user_exit";
        UsageTracker usageTracker = this.statsTracker;
        BufferingStats bufferingStats = usageTracker.finishStart(((ConfigImpl) usageTracker.clock).currentTimeMs());
        // A buffering period still open at the end is closed first and reported with
        // buffering_end, plus a stall event when the tracker reports a stall duration, just as
        // handleStateEvent does.
        if (bufferingStats != null) {
            emitEvent("buffering_end", Collections.singletonMap("buffering_duration", bufferingStats.bufferingDuration));
            Number stallDuration = bufferingStats.stallDuration;
            if (stallDuration != null) {
                emitEvent("stall", Collections.singletonMap("stall_duration", stallDuration.longValue()));
            }
        }
        // A single timestamp closes both the buffering and play intervals and takes the final
        // snapshot, so all of them end at the same instant.
        long now = ((ConfigImpl) usageTracker.clock).currentTimeMs();
        usageTracker.finishStart(now);
        usageTracker.closeGap(now);
        SnapshotStats snapshotStats = usageTracker.snapshot(now, true);
        LinkedHashMap statsMap = buildStatsMap(snapshotStats);
        Map attributes = new LinkedHashMap(statsMap);
        attributes.put("exit_reason", exitReason);
        attributes.put("first_frame_exited", Boolean.valueOf(!snapshotStats.firstFrameExited));
        // Only live sessions number the final snapshot. It takes the next sequence value after the
        // last periodic one and is marked "final".
        if (playbackType.equals("live")) {
            this.snapshotSequence++;
            attributes.put("snapshot_sequence", Long.valueOf(this.snapshotSequence));
            attributes.put("snapshot_kind", "final");
        }
        this.eventSink.accept(buildEvent(EventNames.buildName(playbackType, "end"), attributes));
    }

    /**
     * Value samples can be frequent, so they are recorded only if the lock is free at once and are
     * silently dropped otherwise, or after release. Every other event waits for the lock and goes
     * through handleStateEvent.
     */
    public final void handleEvent(PlayerEvent event) {
        boolean isValueEvent = event instanceof ValueEvent;
        ReentrantLock reentrantLock = this.lock;
        if (isValueEvent) {
            if (reentrantLock.tryLock()) {
                try {
                    if (this.released) {
                        reentrantLock.unlock();
                        return;
                    }
                    ValueEvent valueEvent = (ValueEvent) event;
                    this.statsTracker.recordValue(valueEvent.value, valueEvent.count);
                    reentrantLock.unlock();
                    return;
                } catch (Throwable e) {
                    reentrantLock.unlock();
                    return;
                }
            }
            return;
        }
        reentrantLock.lock();
        try {
            handleStateEvent(event);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Expects the caller to hold the lock. Nothing is processed after release, and each event kind
     * updates tracker or connection state and may emit one or more events.
     */
    public final void handleStateEvent(PlayerEvent event) {
        if (this.released) {
            return;
        }
        UsageTracker usageTracker = this.statsTracker;
        if (event instanceof StateEvent) {
            // Captured before the switch so that, afterwards, a move from not buffering to
            // buffering can be detected.
            boolean wasBuffering = usageTracker.startTime != null;
            BufferingStats bufferingStats = null;
            long now = ((ConfigImpl) usageTracker.clock).currentTimeMs();
            switch (((StateEvent) event).state) {
                // Entering buffering closes the current play gap and expires stale slot data. A
                // new buffering period with its count is started only if none is open, so repeated
                // Buffering states count once.
                case Buffering:
                    usageTracker.closeGap(now);
                    usageTracker.expireFirstSlotIfStale(now);
                    usageTracker.expireAll(now);
                    if (usageTracker.startTime == null) {
                        usageTracker.startTime = Long.valueOf(now);
                        usageTracker.count++;
                    }
                    break;
                // Streaming closes any open buffering period and opens a play gap if none is open.
                case Streaming:
                    bufferingStats = usageTracker.finishStart(now);
                    if (usageTracker.gapStart == null) {
                        usageTracker.gapStart = Long.valueOf(now);
                    }
                    break;
                // Any other state closes both buffering and the play gap without opening anything.
                default:
                    bufferingStats = usageTracker.finishStart(now);
                    usageTracker.closeGap(now);
                    usageTracker.expireFirstSlotIfStale(now);
                    usageTracker.expireAll(now);
                    break;
            }
            // Example: a Buffering state while idle emits buffering_start, then a later Streaming
            // state emits buffering_end with the duration the tracker computed.
            if (!wasBuffering && usageTracker.startTime != null) {
                emitEvent("buffering_start", EmptyMaps.INSTANCE);
            }
            if (bufferingStats != null) {
                emitEvent("buffering_end", Collections.singletonMap("buffering_duration", bufferingStats.bufferingDuration));
                Number stallDuration = bufferingStats.stallDuration;
                if (stallDuration != null) {
                    emitEvent("stall", Collections.singletonMap("stall_duration", stallDuration.longValue()));
                    return;
                }
                return;
            }
            return;
        }
        if (event.equals(FirstFrameEvent.INSTANCE)) {
            if (this.firstFrameReported) {
                return;
            }
            this.firstFrameReported = true;
            usageTracker.enabled = true;
            long startupDurationMs = this.sessionInfo.startupDurationMs;
            // A startup duration from the session counts as an app click only when it lies between
            // 1 and 300000 ms inclusive.
            boolean fromAppClick = 1L <= startupDurationMs && startupDurationMs < 300001L;
            // Example: with startupDurationMs 2000 and 500 ms elapsed since start, the value is
            // 2500 with source app_click. With startupDurationMs 0 or 400000, it is 500 with
            // source native_session.
            Long startupDuration = fromAppClick ? Long.valueOf(elapsedSinceStart() + startupDurationMs) : Long.valueOf(elapsedSinceStart());
            BridgeMethod durationPair = new BridgeMethod("startup_duration", startupDuration);
            emitEvent("first_frame", MapFactory.mapOf(durationPair, new BridgeMethod("startup_duration_source", fromAppClick ? "app_click" : "native_session")));
            return;
        }
        // Sets the error flag so that the end event reports "error" unless a timeout also
        // happened.
        if (event instanceof ErrorEvent) {
            this.hasError = true;
            emitEvent("error", Collections.singletonMap("error_code", ((ErrorEvent) event).errorCode));
            return;
        }
        if (event instanceof ChannelEvent) {
            ChannelEvent channelEvent = (ChannelEvent) event;
            String channelInfo = channelEvent.channelInfo;
            Integer eventType = channelEvent.eventType;
            String protocolType = channelEvent.protocolType;
            // channelInfo is split on ";". The field at index 1 is read as a base-10 slot number
            // and the field at index 2 as the channel type. Missing or non-numeric fields leave
            // them null.
            List fields = channelInfo != null ? StringUtils.split(channelInfo, new String[]{";"}, 0, 6) : null;
            String newChannelType = fields != null ? (String) ListUtils.getOrNull(2, fields) : null;
            String slotText;
            Integer slotIndex;
            if (fields != null && (slotText = (String) ListUtils.getOrNull(1, fields)) != null) {
                slotIndex = NumberUtils.toIntOrNull(10, slotText);
            } else {
                slotIndex = null;
            }
            // Example: if the fields at index 1 and 2 are "3" and "relay", slot 3 is checked. Only
            // a change of channel name on that slot flushes its data and resets its three
            // timestamps to Long.MIN_VALUE.
            if (slotIndex != null && newChannelType != null && newChannelType.length() != 0) {
                int slot = slotIndex;
                if (newChannelType.length() != 0) {
                    ChannelSlot channelSlot = usageTracker.getSlot(slot);
                    if (!ObjectUtils.areEqual(channelSlot.channelName, newChannelType)) {
                        long now = ((ConfigImpl) usageTracker.clock).currentTimeMs();
                        usageTracker.flushActive(now);
                        usageTracker.flushSlot(channelSlot, now);
                        channelSlot.channelName = newChannelType;
                        channelSlot.firstTimestamp = Long.MIN_VALUE;
                        channelSlot.lastTimestamp = Long.MIN_VALUE;
                        channelSlot.pendingTimestamp = Long.MIN_VALUE;
                    }
                }
            }
            // An empty channel type counts as no type, so it neither replaces the current one nor
            // counts as a switch.
            if (newChannelType != null && newChannelType.length() <= 0) {
                newChannelType = null;
            }
            if (newChannelType != null) {
                String previousChannelType = this.channelType;
                // The first type seen is only recorded. Only a later, different type counts on the
                // tracker and emits channel_switch with the old and new types.
                boolean switched = previousChannelType != null && !previousChannelType.equals(newChannelType);
                if (switched) {
                    usageTracker.rejectCount++;
                }
                this.channelType = newChannelType;
                this.connectionInfo.channelType = newChannelType;
                if (switched) {
                    emitEvent("channel_switch", MapFactory.mapOf(new BridgeMethod("channel_type_from", previousChannelType), new BridgeMethod("channel_type_to", newChannelType)));
                }
            }
            // Event type 1 records a non-empty protocol type and assigns a random connection
            // session id the first time. Later type 1 events keep that id.
            if (eventType.intValue() == 1) {
                MomentFetcher momentFetcher = this.connectionInfo;
                if (protocolType != null && protocolType.length() != 0) {
                    momentFetcher.protocolType = protocolType;
                }
                if (momentFetcher.connSessionId == null) {
                    UUID uuid = UUID.randomUUID();
                    momentFetcher.connSessionId = uuid.toString();
                    return;
                }
                return;
            }
            // Event type 12 marks a timeout and stores the reason on the connection info, so it
            // appears on every later event. Other event types change only the channel state above.
            if (eventType.intValue() == 12) {
                this.timedOut = true;
                this.connectionInfo.timeoutReason = "connect_timeout";
                emitEvent("connect_timeout", Collections.singletonMap("timeout_reason", "connect_timeout"));
                return;
            }
            return;
        }
        // The socket error is stored on the connection info, so every later event also carries it.
        if (event instanceof SocketErrorEvent) {
            String socketError = ((SocketErrorEvent) event).socketError;
            this.connectionInfo.socketError = socketError;
            emitEvent("socket_error", Collections.singletonMap("socket_error", socketError));
            return;
        }
        // Marks a timeout for the exit reason, but unlike the type 12 case it leaves the stored
        // timeout_reason unchanged.
        if (event.equals(PeerOnlineTimeoutEvent.INSTANCE)) {
            this.timedOut = true;
            emitEvent("peer_online_timeout", Collections.singletonMap("timeout_reason", "peer_online_timeout"));
            return;
        }
        if (event instanceof BytesEvent) {
            long bytes = ((BytesEvent) event).bytes;
            if (bytes <= 0L) {
                return;
            }
            // bytes are counted as bits
            usageTracker.totalBits = bytes * 8L + usageTracker.totalBits;
            // One sample per positive event. For example, a 1500-byte event adds 12000 to
            // totalBits and 1 to bitSampleCount.
            usageTracker.bitSampleCount += 1L;
            return;
        }
        // Value samples are recorded by handleEvent before this method is reached, so they are
        // ignored here.
        if (event instanceof ValueEvent) {
            return;
        }
        if (event instanceof TrackSlotsEvent) {
            boolean track = ((TrackSlotsEvent) event).track;
            // Acts only on a change of the flag. Slots are reset and expired with the old setting
            // still in force, and only then is the new setting stored and the tracker reset.
            if (usageTracker.trackSlots != track) {
                long now = ((ConfigImpl) usageTracker.clock).currentTimeMs();
                usageTracker.resetSlots(now);
                usageTracker.expireAll(now);
                usageTracker.trackSlots = track;
                usageTracker.reset();
                return;
            }
            return;
        }
        if (event.equals(ResetEvent.INSTANCE)) {
            long now = ((ConfigImpl) usageTracker.clock).currentTimeMs();
            usageTracker.resetSlots(now);
            usageTracker.expireAll(now);
            usageTracker.reset();
            return;
        }
        // Any event kind not handled above is logged and otherwise ignored.
        if (!(event instanceof SlotEvent)) {
            JsonErrorHelper.logUnknownEvent();
            return;
        }
        SlotEvent slotEvent = (SlotEvent) event;
        int slot = slotEvent.slot;
        long value = slotEvent.value;
        // Non-positive values are ignored and are not counted.
        if (value <= 0L) {
            return;
        }
        usageTracker.slotCount++;
        // Keeps the largest value and the slot it came from. The comparison is strict, so for
        // values 40, 90, 90 the slot of the first 90 is kept.
        if (!usageTracker.hasLastValue || value > usageTracker.lastValue) {
            usageTracker.hasLastValue = true;
            usageTracker.lastValue = value;
            usageTracker.lastSlot = slot;
        }
    }

    /**
     * Clamped at zero: if the clock reads 4800 after a start at 5000, the result is 0, not a
     * negative duration.
     */
    public final long elapsedSinceStart() {
        return Math.max(((ConfigImpl) this.clock).currentTimeMs() - this.startTimeMs, 0L);
    }

    public final LinkedHashMap buildStatsMap(SnapshotStats stats) {
        // The six duration and count fields are always present. The optional ones below are added
        // only when they have a value.
        LinkedHashMap map = MapFactory.linkedMapOf(new BridgeMethod[]{new BridgeMethod("play_duration", stats.playDuration), new BridgeMethod("stall_count", stats.stallCount), new BridgeMethod("stall_duration", stats.stallDuration), new BridgeMethod("buffering_count", stats.bufferingCount), new BridgeMethod("buffering_duration", stats.bufferingDuration), new BridgeMethod("channel_switch_count", stats.channelSwitchCount)});
        Number avgBitrate = stats.avgBitrate;
        if (avgBitrate != null) {
            map.put("avg_bitrate_bps", Long.valueOf(avgBitrate.longValue()));
        }
        long bufferingDuration = stats.bufferingDuration;
        long playDuration = stats.playDuration;
        long totalDuration = playDuration + bufferingDuration;
        Number stallRatio = null;
        // Share of total time spent buffering, clamped to 0..1. For example, 9000 ms of play and
        // 1000 ms of buffering give 0.1. It is left out when the total is zero or less.
        Number rebufferingRatio = totalDuration <= 0L ? null : FloatClamp.clamp((double) bufferingDuration / totalDuration, 0.0d, 1.0d);
        if (rebufferingRatio != null) {
            map.put("rebuffering_ratio", Double.valueOf(rebufferingRatio.doubleValue()));
        }
        // Live sessions also report auto render time, stalls and latency samples.
        if (this.sessionInfo.playbackType.equals("live")) {
            long autoRenderDuration = stats.autoRenderDuration;
            long autoRenderStallDuration = stats.autoRenderStallDuration;
            map.put("auto_render_duration", autoRenderDuration);
            map.put("auto_render_stall_count", stats.autoRenderStallCount);
            map.put("auto_render_stall_duration", autoRenderStallDuration);
            // The stall ratio divides stall time by render time. For example, 500 over 10000 gives
            // 0.05. It is left out when there was no render time.
            if (autoRenderDuration > 0L) {
                stallRatio = FloatClamp.clamp((double) autoRenderStallDuration / autoRenderDuration, 0.0d, 1.0d);
            }
            if (stallRatio != null) {
                map.put("auto_render_stall_ratio", Double.valueOf(stallRatio.doubleValue()));
            }
            Number maxLiveLatency = stats.maxLiveLatency;
            if (maxLiveLatency != null) {
                map.put("max_live_latency", Long.valueOf(maxLiveLatency.longValue()));
            }
            Number maxLiveLatencySensorId = stats.maxLiveLatencySensorId;
            if (maxLiveLatencySensorId != null) {
                map.put("max_live_latency_sensor_id", Integer.valueOf(maxLiveLatencySensorId.intValue()));
            }
            map.put("latency_sample_count", stats.latencySampleCount);
            Number maxClientRelativeLatency = stats.maxClientRelativeLatency;
            if (maxClientRelativeLatency != null) {
                map.put("max_client_relative_latency", Long.valueOf(maxClientRelativeLatency.longValue()));
            }
            map.put("client_latency_sample_count", stats.clientLatencySampleCount);
            String clientLatencyChannelType = stats.clientLatencyChannelType;
            if (clientLatencyChannelType != null) {
                map.put("client_latency_channel_type", clientLatencyChannelType);
            }
            Number clientLatencySensorId = stats.clientLatencySensorId;
            if (clientLatencySensorId != null) {
                map.put("client_latency_sensor_id", Integer.valueOf(clientLatencySensorId.intValue()));
            }
        }
        return map;
    }
}

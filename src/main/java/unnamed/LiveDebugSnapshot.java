/*
 * Serializable record of a live session's debug state. It holds the session, channel and
 * connection identity, the phase, attempt and reconnect counts, play timing, the SDK version,
 * inbound, outbound and talk statistics, an optional adaptive bitrate snapshot, a protocol list
 * and a truncation count. Equality and hashing cover all fifteen fields. The seen0 constructor
 * rebuilds an instance from deserialized values and fills defaults for absent optional fields. The
 * other constructor takes values directly and sets sdkVersion to an empty string.
 */
package unnamed;

import java.util.List;

@Serializable3
public final class LiveDebugSnapshot {
    public final AdaptiveBitrateSnapshot adaptiveBitrate;
    public final int attempt;
    public final String channelKind;
    public final String connectionType;
    public final long playDurationMs;
    public final Long playStartedAtMs;
    public final String sdkVersion;
    public final String sessionId;
    public final InboundStats inbound;
    public final OutboundStats outbound;
    public final List protocol;
    public final long protocolTruncated;
    public final int reconnects;
    public final String phase;
    public final TalkStats talk;
    public static final LiveDebugSnapshotCompanion Companion = new LiveDebugSnapshotCompanion();
    /**
     * The fifteen slots follow constructor field order, so only protocol, the fourteenth, has a
     * child serializer, and it is created lazily.
     */
    public static final KSerializerLike[] childSerializers = {null, null, null, null, null, null, null, null, null, null, null, null, null,
            LazyFactory2.create(LazyMode.PUBLICATION, new SnapshotLambdas(16)), null};

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveDebugSnapshot)) {
            return false;
        }
        LiveDebugSnapshot liveDebugSnapshot = (LiveDebugSnapshot) other;
        if (!ObjectUtils.safeEquals(this.sessionId, liveDebugSnapshot.sessionId) || !ObjectUtils.safeEquals(this.channelKind, liveDebugSnapshot.channelKind) || !ObjectUtils.safeEquals(this.connectionType, liveDebugSnapshot.connectionType) || !ObjectUtils.safeEquals(this.phase, liveDebugSnapshot.phase) || this.attempt != liveDebugSnapshot.attempt || this.reconnects != liveDebugSnapshot.reconnects || !ObjectUtils.safeEquals(this.playStartedAtMs, liveDebugSnapshot.playStartedAtMs) || this.playDurationMs != liveDebugSnapshot.playDurationMs || !ObjectUtils.safeEquals(this.sdkVersion, liveDebugSnapshot.sdkVersion) || !ObjectUtils.safeEquals(this.inbound, liveDebugSnapshot.inbound) || !ObjectUtils.safeEquals(this.outbound, liveDebugSnapshot.outbound) || !ObjectUtils.safeEquals(this.talk, liveDebugSnapshot.talk) || !ObjectUtils.safeEquals(this.adaptiveBitrate, liveDebugSnapshot.adaptiveBitrate) || !ObjectUtils.safeEquals(this.protocol, liveDebugSnapshot.protocol) || this.protocolTruncated != liveDebugSnapshot.protocolTruncated) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash mixes fields in constructor order with multiplier 31. sessionId, inbound,
        // outbound and talk are dereferenced directly, so they must be non-null; a null
        // playStartedAtMs or adaptiveBitrate contributes 0.
        int partial = CaptureSessionUtils.mixStringHash(CaptureSessionUtils.mixStringHash(CaptureSessionUtils.mixStringHash(this.sessionId.hashCode() * 31, 31, this.channelKind), 31, this.connectionType), 31, this.phase);
        int withAttempt = Diagnostics.mixIntHash(this.attempt, partial, 31);
        int withReconnects = Diagnostics.mixIntHash(this.reconnects, withAttempt, 31);
        Long playStartedAtMs = this.playStartedAtMs;
        int withVersion = CaptureSessionUtils.mixStringHash(Log2.mixLongHash((withReconnects + (playStartedAtMs == null ? 0 : playStartedAtMs.hashCode())) * 31, 31, this.playDurationMs), 31, this.sdkVersion);
        int withInbound = (this.inbound.hashCode() + withVersion) * 31;
        int withOutbound = (this.outbound.hashCode() + withInbound) * 31;
        int withTalk = (this.talk.hashCode() + withOutbound) * 31;
        AdaptiveBitrateSnapshot adaptiveBitrateSnapshot = this.adaptiveBitrate;
        int withProtocol = CaptureSessionUtils.mixObjectHash((withTalk + (adaptiveBitrateSnapshot != null ? adaptiveBitrateSnapshot.hashCode() : 0)) * 31, 31, this.protocol);
        return Long.hashCode(this.protocolTruncated) + withProtocol;
    }

    @Override
    public final String toString() {
        StringBuilder builder = CaptureSessionUtils.startToString("LiveDebugSnapshot(sessionId=", this.sessionId, ", channelKind=", this.channelKind, ", connectionType=");
        CaptureSessionUtils.appendFields(builder, this.connectionType, ", phase=", this.phase, ", attempt=");
        // attempt and reconnects are appended with their labels by one helper call, and the
        // remaining fields are then appended one by one.
        Log2.appendInts(this.attempt, this.reconnects, ", reconnects=", ", playStartedAtMs=", builder);
        builder.append(this.playStartedAtMs);
        builder.append(", playDurationMs=");
        builder.append(this.playDurationMs);
        builder.append(", sdkVersion=");
        builder.append(this.sdkVersion);
        builder.append(", inbound=");
        builder.append(this.inbound);
        builder.append(", outbound=");
        builder.append(this.outbound);
        builder.append(", talk=");
        builder.append(this.talk);
        builder.append(", adaptiveBitrate=");
        builder.append(this.adaptiveBitrate);
        builder.append(", protocol=");
        builder.append(this.protocol);
        // Appends protocolTruncated and the closing parenthesis, then returns the text.
        return Diagnostics.finishToString(builder, ", protocolTruncated=", this.protocolTruncated, ")");
    }

    public LiveDebugSnapshot(int seen0, String sessionId, String channelKind, String connectionType, String phase, int attempt, int reconnects, Long playStartedAtMs, long playDurationMs, String sdkVersion, InboundStats inbound, OutboundStats outbound, TalkStats talk, AdaptiveBitrateSnapshot adaptiveBitrate, List protocol, long protocolTruncated) {
        // 63 is bits 0 to 5, so sessionId, channelKind, connectionType, phase, attempt and
        // reconnects must all be present. With seen0 = 63 every optional field takes its default:
        // playStartedAtMs null, playDurationMs 0, sdkVersion "", fresh stats objects,
        // adaptiveBitrate null, protocol ue4.g and protocolTruncated 0.
        if (63 != (seen0 & 63)) {
            SerializationUtils.throwMissingFields(seen0, 63, LiveDebugSnapshotSerializer.INSTANCE.descriptor());
            throw null;
        }
        this.sessionId = sessionId;
        this.channelKind = channelKind;
        this.connectionType = connectionType;
        this.phase = phase;
        this.attempt = attempt;
        this.reconnects = reconnects;
        // Bit n stands for constructor field n, counting sessionId as 0. For example, seen0 = 191
        // (63 + 128) keeps the decoded playDurationMs but sets playStartedAtMs to null, because
        // bit 64 is clear.
        if ((seen0 & 64) == 0) {
            this.playStartedAtMs = null;
        } else {
            this.playStartedAtMs = playStartedAtMs;
        }
        if ((seen0 & 128) == 0) {
            this.playDurationMs = 0L;
        } else {
            this.playDurationMs = playDurationMs;
        }
        if ((seen0 & 256) == 0) {
            this.sdkVersion = "";
        } else {
            this.sdkVersion = sdkVersion;
        }
        if ((seen0 & 512) == 0) {
            // A missing stats block becomes a new default object, so inbound, outbound and talk
            // are non-null after deserialization, which hashCode needs.
            this.inbound = new InboundStats();
        } else {
            this.inbound = inbound;
        }
        if ((seen0 & 1024) == 0) {
            this.outbound = new OutboundStats();
        } else {
            this.outbound = outbound;
        }
        if ((seen0 & 2048) == 0) {
            this.talk = new TalkStats();
        } else {
            this.talk = talk;
        }
        if ((seen0 & 4096) == 0) {
            this.adaptiveBitrate = null;
        } else {
            this.adaptiveBitrate = adaptiveBitrate;
        }
        if ((seen0 & 8192) == 0) {
            // An absent protocol list falls back to the shared ue4.g value, the same default
            // CommunityTopic uses for localizations.
            this.protocol = ue4.g;
        } else {
            this.protocol = protocol;
        }
        if ((seen0 & 16384) == 0) {
            this.protocolTruncated = 0L;
        } else {
            this.protocolTruncated = protocolTruncated;
        }
    }

    /**
     * Does no presence check and stores every argument as given, apart from sdkVersion, which is
     * always "". Callers must pass non-null sessionId, inbound, outbound and talk for hashCode to
     * work.
     */
    public LiveDebugSnapshot(String sessionId, String channelKind, String connectionType, String phase, int attempt, int reconnects, Long playStartedAtMs, long playDurationMs, InboundStats inbound, OutboundStats outbound, TalkStats talk, AdaptiveBitrateSnapshot adaptiveBitrate, List protocol, long protocolTruncated) {
        this.sessionId = sessionId;
        this.channelKind = channelKind;
        this.connectionType = connectionType;
        this.phase = phase;
        this.attempt = attempt;
        this.reconnects = reconnects;
        this.playStartedAtMs = playStartedAtMs;
        this.playDurationMs = playDurationMs;
        this.sdkVersion = "";
        this.inbound = inbound;
        this.outbound = outbound;
        this.talk = talk;
        this.adaptiveBitrate = adaptiveBitrate;
        this.protocol = protocol;
        this.protocolTruncated = protocolTruncated;
    }
}

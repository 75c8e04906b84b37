/*
 * A stream event that carries a message and a video statistics snapshot. It is built either by
 * deserialization or directly with StreamType.VideoStats.
 */
package unnamed;

@Serializable3
public final class VideoStatsEvent extends StreamEventBase {
    public static final VideoStatsEventCompanion Companion = new VideoStatsEventCompanion();
    public final String message;
    public final VideoStatsSnapshot stats;

    public VideoStatsEvent(int i, StreamType streamType, String str, VideoStatsSnapshot videoStatsSnapshot) {
        super(streamType);
        // All three low bits of the field-presence mask must be set. For example, mask 3 throws a
        // missing-field exception, while mask 7 stores both values.
        if (7 != (i & 7)) {
            PluginExceptions.throwMissingFieldException(i, 7, VideoStatsEventSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.message = str;
        this.stats = videoStatsSnapshot;
    }

    @Override // unnamed.StreamEventBase
    public final String getMessage() {
        return this.message;
    }

    public VideoStatsEvent(String str, VideoStatsSnapshot videoStatsSnapshot) {
        super(StreamType.VideoStats, 0);
        this.message = str;
        this.stats = videoStatsSnapshot;
    }
}

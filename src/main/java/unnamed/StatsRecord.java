/*
 * Immutable record copied field by field from a SliceTintHelper builder, casting each builder
 * value to its target type. A value of another type raises ClassCastException, and null values
 * stay null.
 */
package unnamed;

public final class StatsRecord {
    public final SourceType source;
    public final Long startTime;
    public final KindType kind;
    public final Long endTime;
    public final StateType state;
    public final Long durationMs;

    public StatsRecord(SliceTintHelper builder) {
        this.source = (SourceType)builder.source;
        this.startTime = (Long)builder.startTime;
        this.kind = (KindType)builder.kind;
        this.endTime = (Long)builder.endTime;
        this.state = (StateType)builder.state;
        this.durationMs = (Long)builder.durationMs;
    }
}

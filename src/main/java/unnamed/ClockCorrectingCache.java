/*
 * Adjusts timestamps by passing their time through a ClockCorrection built from the same range
 * given to the base adjuster, and copies a timestamp only when the correction moves its time.
 */
package unnamed;

public final class ClockCorrectingCache extends BaseTimestampAdjuster
{
    public final ClockCorrection cache;
    
    public ClockCorrectingCache(final RangedValue range) {
        super(range);
        this.cache = new ClockCorrection(range);
    }
    
    @Override
    public Timestamp adjustTimestamp(final Timestamp timestamp) {
        final long time = timestamp.time;
        final Long boxed = time;
        final Long corrected = this.cache.adjust(boxed);
        // A null correction or an unchanged time returns the caller's own object, so a new
        // Timestamp, keeping the old payload, appears only when the time really changed.
        if (corrected != null && corrected != time) {
            return new Timestamp(corrected, timestamp.payload);
        }
        return timestamp;
    }
    
    @Override
    public void setTimestamp(final long lastTimestampUs, final Long n) {
        this.cache.lastTimestampUs = lastTimestampUs;
    }
}

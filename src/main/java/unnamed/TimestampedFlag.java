/*
 * Serializable pair of a timestamp and an enabled flag. The bitmask constructor is used for
 * decoded data and requires both fields, while the two-argument constructor builds a value
 * directly with no check.
 */
package unnamed;

@mka
public final class TimestampedFlag {
    public static final TimestampedFlagCompanion Companion;
    public final long timestamp;
    public final boolean enabled;

    static {
        Companion = new TimestampedFlagCompanion();
    }

    public TimestampedFlag(long timestamp, int seen, boolean enabled) {
        super();
        // Bit 1 marks timestamp and bit 2 marks enabled; seen 1, for example, lacks enabled and
        // fails through wxd.d.
        if((seen & 3) != 3) {
            wxd.d(seen, 3, TimestampedFlagSerializer.INSTANCE.d());
            throw null;
        }
        this.timestamp = timestamp;
        this.enabled = enabled;
    }

    public TimestampedFlag(long timestamp, boolean enabled) {
        super();
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}

package unnamed;

/**
 * A reason paired with a timestamp.
 */
public final class TimedReason {
    /**
     * Stored as given; the range and sign are never checked.
     */
    public final long timestampMillis;
    public final Reason reason;

    // Touches Reason so that it is initialized together with this class.
    static {
        Reason unused = Reason.REASON_UNKNOWN;
    }

    /**
     * Neither value is validated; reason may be null.
     */
    public TimedReason(long timestampMillis, Reason reason) {
        this.timestampMillis = timestampMillis;
        this.reason = reason;
    }
}

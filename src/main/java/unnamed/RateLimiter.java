/*
 * Holds a source plus mutable state that starts enabled and inactive, with lastEmitTime at
 * Long.MIN_VALUE; a null source fails at getClass().
 */
package unnamed;

public final class RateLimiter {
    public final EventSource source;
    public boolean enabled;
    public long lastEmitTime;
    public boolean active;

    public RateLimiter(EventSource source) {
        source.getClass();
        this.source = source;
        this.enabled = true;
        this.lastEmitTime = Long.MIN_VALUE;
    }
}

/*
 * Holds immutable retry settings; the constructor takes delay, retries and enabled in that order,
 * which differs from the field order.
 */
package unnamed;

public final class RetryConfig {

    public final long delayMillis;
    public final boolean enabled;
    public final int retries;

    public RetryConfig(long delayMillis, int retries, boolean enabled) {
        super();
        this.delayMillis = delayMillis;
        this.enabled = enabled;
        this.retries = retries;
    }
}

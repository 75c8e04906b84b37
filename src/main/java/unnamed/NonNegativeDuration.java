/*
 * Wraps a millisecond count that the constructor rejects when it is negative, and ZERO is a shared
 * instance for 0.
 */
package unnamed;

public final class NonNegativeDuration {
    public static final NonNegativeDuration ZERO = new NonNegativeDuration(0);
    public final long millis;

    public NonNegativeDuration(long millis) {
        Checks.checkArgument(millis >= 0);
        this.millis = millis;
    }
}

/*
 * Measures elapsed time from readings of the ticker's d() and prints it in the largest unit that
 * holds at least one whole step. elapsedNanos holds time already counted, and while running, the
 * span since startedAt is added on top.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class Stopwatch {
    public final pvc ticker;
    public boolean isRunning;
    public long elapsedNanos;
    public long startedAt;

    public Stopwatch(pvc ticker) {
        this.ticker = ticker;
    }

    public final void start() {
        // Starting a stopwatch that is already running only logs a warning and keeps the original
        // start time.
        if (!this.isRunning) {
            this.isRunning = true;
            this.startedAt = this.ticker.d();
            return;
        }
        ErrorReporter.warn("This stopwatch is already running.");
    }

    @Override
    public final String toString() {
        long elapsed;
        if (this.isRunning) {
            elapsed = this.ticker.d() - this.startedAt + this.elapsedNanos;
        } else {
            elapsed = this.elapsedNanos;
        }
        Locale locale = Locale.ROOT;
        TimeUnit unit = TimeUnit.NANOSECONDS;
        // Picks the largest unit with at least one whole unit in elapsed; each threshold is that
        // unit in nanoseconds, such as 86400000000000 for a day. Below one microsecond the value
        // stays in nanoseconds.
        TimeUnit selectedUnit = elapsed / 86400000000000L > 0
                ? TimeUnit.DAYS
                : elapsed / 3600000000000L > 0
                ? TimeUnit.HOURS
                : elapsed / 60000000000L > 0
                ? TimeUnit.MINUTES
                : elapsed / 1000000000L > 0
                ? TimeUnit.SECONDS
                : elapsed / 1000000L > 0
                ? TimeUnit.MILLISECONDS
                : elapsed / 1000L > 0
                ? TimeUnit.MICROSECONDS
                : unit;
        // divider is one selected unit in nanoseconds. Example: 1500000000 ns selects SECONDS with
        // divider 1e9, giving value 1.5, which %.4g prints as 1.500 with suffix s.
        double divider = unit.convert(1L, selectedUnit);
        double value = elapsed / divider;
        Object[] args = new Object[]{value};
        String formatted = String.format(locale, "%.4g", args);
        String suffix;
        switch (selectedUnit) {
            case NANOSECONDS:
                suffix = "ns";
                break;
            case MICROSECONDS:
                suffix = "\u03bcs";
                break;
            case MILLISECONDS:
                suffix = "ms";
                break;
            case SECONDS:
                suffix = "s";
                break;
            case MINUTES:
                suffix = "min";
                break;
            case HOURS:
                suffix = "h";
                break;
            case DAYS:
                suffix = "d";
                break;
            default:
                // Every TimeUnit constant is listed above, so this branch is not reached.
                throw new AssertionError();
        }
        return Diagnostics.join(formatted, " ", suffix);
    }
}

/*
 * Pairs a label with the SystemClock.elapsedRealtime value read at construction.
 */
package unnamed;

import android.os.SystemClock;

public final class TimestampedLabel {
	public final String label;

	public final long createdAtMs;

	public TimestampedLabel(TimeSource timeSource, String label) {
		this.label = label;
		// now() must return non-null, or getClass throws; the value is otherwise unused.
		timeSource.now().getClass();
		this.createdAtMs = SystemClock.elapsedRealtime();
	}
}

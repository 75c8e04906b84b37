/*
 * Holds a list of items under a timestamp and orders entries by timestamp alone, with Long.compare
 * avoiding subtraction overflow.
 */
package unnamed;

import java.util.ArrayList;

public final class TimedEntry implements Comparable {
    public long timestamp = -9223372036854775807L;
    public final ArrayList items = new ArrayList();

    @Override
    public final int compareTo(Object o) {
        TimedEntry other = (TimedEntry) o;
        return Long.compare(this.timestamp, other.timestamp);
    }
}

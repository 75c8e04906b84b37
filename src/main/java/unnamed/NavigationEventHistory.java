/*
 * Pairs a merged history list with a current index and, at construction, rejects any index that
 * does not point into the list.
 */
package unnamed;

import java.util.List;

public final class NavigationEventHistory {
    public final List mergedHistory;
    public final int currentIndex;

    public NavigationEventHistory(int currentIndex, List mergedHistory) {
        this.mergedHistory = mergedHistory;
        this.currentIndex = currentIndex;
        int size = mergedHistory.size();
        // Valid states are an empty list with -1, or a non-empty list with 0 <= index < size. For
        // example, size 3 accepts 0 to 2 and rejects 3, and a non-empty list rejects -1.
        if ((mergedHistory.isEmpty() && currentIndex == -1) || (!mergedHistory.isEmpty() && currentIndex >= 0 && currentIndex < size)) {
            return;
        }
        // Otherwise the message, carrying the index and bj2.d of the list, is passed to
        // Failures.appendAndFail.
        StringBuilder builder = StringJoins.startWith(currentIndex,
                "Invalid 'NavigationEventHistory' state:  'currentIndex' must be within the bounds of 'mergedHistory' (or -1 if empty). Received: currentIndex = '",
                "', bounds = '");
        Failures.appendAndFail(bj2.d(mergedHistory), "'.", builder);
        throw null;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        NavigationEventHistory navigationEventHistory = (NavigationEventHistory) other;
        return this.currentIndex == navigationEventHistory.currentIndex && mn6.b(this.mergedHistory, navigationEventHistory.mergedHistory);
    }

    public final int hashCode() {
        // The index is weighted by 31 and added to the list hash, covering the same two fields
        // that equals compares.
        return this.mergedHistory.hashCode() + (this.currentIndex * 31);
    }

    public final String toString() {
        return "NavigationEventHistory(currentIndex=" + this.currentIndex + ", mergedHistory=" + this.mergedHistory + ")";
    }

    public NavigationEventHistory() {
        this(-1, ue4.g);
    }
}

/*
 * Wraps a LocalDate as a comparable, serializable date value whose equality, hash, ordering and
 * text all come from the wrapped date.
 */
package unnamed;

import java.time.DateTimeException;
import java.time.LocalDate;

@SerializedWith(with = IsoDateSerializer.class)
public final class IsoDate implements Comparable {
    public static final IsoDateCompanion Companion = new IsoDateCompanion();
    public final LocalDate date;

    static {
        new IsoDate(LocalDate.MIN);
        new IsoDate(LocalDate.MAX);
    }

    public IsoDate(final LocalDate date) {
        this.date = date;
    }

    /**
     * Invalid parts, such as month 13, make LocalDate.of throw DateTimeException, which is
     * rethrown wrapped in an IllegalArgumentException.
     */
    public IsoDate(final int year, final int month, final int day) {
        LocalDate localDate;
        try {
            localDate = LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            throw new IllegalArgumentException(e);
        }
        this.date = localDate;
    }

    @Override
    public int compareTo(final Object other) {
        // Ordering is chronological; passing a non-IsoDate throws ClassCastException at this cast.
        IsoDate otherDate = (IsoDate) other;
        return this.date.compareTo(otherDate.date);
    }

    @Override
    public boolean equals(final Object other) {
        return this == other ||
                (other instanceof IsoDate &&
                        ObjectUtils.areEqual(this.date, ((IsoDate) other).date));
    }

    @Override
    public int hashCode() {
        return this.date.hashCode();
    }

    @Override
    public String toString() {
        // LocalDate.toString gives ISO-8601 text in year-month-day form.
        String localDate = this.date.toString();
        return localDate;
    }
}

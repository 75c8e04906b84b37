/*
 * A singleton marker whose instances all compare equal and hash to 0. Loading the class calls
 * KeyUtil.keyOf for 0, 1 and 2.
 */
package unnamed;

public final class UnitMarker
{
    public static final UnitMarker INSTANCE = new UnitMarker();

    static {
        KeyUtil.keyOf(0);
        KeyUtil.keyOf(1);
        KeyUtil.keyOf(2);
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof UnitMarker);
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}

/*
 * Singleton marker whose equals is true for any object of exactly this class, with a fixed hash
 * code. Loading the class first calls TimeUtils.prepare with 1, 2 and 3.
 */
package unnamed;

public final class UnitToken {
    public static final UnitToken INSTANCE = new UnitToken();

    static {
        TimeUtils.prepare(1);
        TimeUtils.prepare(2);
        TimeUtils.prepare(3);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || UnitToken.class != other.getClass()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return 29791;
    }
}

/*
 * Three named constants created once in the static block. toString returns the name, so NO_PREFIX
 * prints as "NO_PREFIX".
 */
package unnamed;

public final class PrefixVariant {
    public static final PrefixVariant TINK;
    public static final PrefixVariant CRUNCHY;
    public static final PrefixVariant NO_PREFIX;
    public final String name;

    public PrefixVariant(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    static {
        TINK = new PrefixVariant("TINK");
        CRUNCHY = new PrefixVariant("CRUNCHY");
        NO_PREFIX = new PrefixVariant("NO_PREFIX");
    }
}

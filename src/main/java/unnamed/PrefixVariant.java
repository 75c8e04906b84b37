package unnamed;

public final class PrefixVariant {
    public static final PrefixVariant TINK;
    public static final PrefixVariant CRUNCHY;
    public static final PrefixVariant NO_PREFIX;
    public final String name;

    public PrefixVariant(String str) {
        this.name = str;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    static {
        PrefixVariant prefixVariant = new PrefixVariant("TINK");
        TINK = prefixVariant;
        CRUNCHY = new PrefixVariant("CRUNCHY");
        NO_PREFIX = new PrefixVariant("NO_PREFIX");
    }
}

package cache;

/**
 * Controls how you choose to access data from sources.
 */
public enum  CacheType {
    /**
     * Get data from network or memory cache.
     */
    NETWORK,
    /**
     * Get data from memory cache only.
     */
    MEMORY_CACHE,
    /**
     * The lone semicolon ends the constant list so static members can follow.
     */
    ;

    private static final Fd.a_2 $ENTRIES = Fd.b_2.a(values());
    public static Fd.a_2 getEntries() {
        return $ENTRIES;
    }
}

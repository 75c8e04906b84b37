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

    private static final kotlin.enums.EnumEntries<CacheType> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static kotlin.enums.EnumEntries<CacheType> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Two-constant enum with serialization support. createSerializer builds a new EnumTypeSerializer
 * over values() on each call, so the constants are listed in declaration order, V1 then V2.
 */
package unnamed;

@Serializable3
public enum StreamingProtocolVersion {
    V1,
    V2;

    /**
     * getEntries returns this list, which is built once from values() when the class is
     * initialized.
     */
    private static final EntryList $ENTRIES = EnumEntriesFactory.fromValues(values());
    public static final StreamingProtocolVersionCompanion Companion = new StreamingProtocolVersionCompanion();
    static final LazyValue $cachedSerializer$delegate = LazyFactory2.lazy(LazyMode.PUBLICATION, new BackportedFixesFactory(2));

    private static final KSerializer _init_$_anonymous_() {
        StreamingProtocolVersion[] versions = values();
        return new EnumTypeSerializer("com.melsatra.sdk.player.source.StreamingProtocolVersion", versions);
    }

    public static KSerializer createSerializer() {
        return _init_$_anonymous_();
    }

    public static EntryList getEntries() {
        return StreamingProtocolVersion.$ENTRIES;
    }
}

/*
 * Four night vision modes with a serializer created lazily, once, in publication mode through
 * CachedSerializerFactory(3). createSerializer builds a ki4 from a fixed qualified name string and
 * all the values, in declaration order. The entries list is built once from values().
 */
package unnamed;

@Serializable3
public enum NightVisionMode {
    Unknown,
    Auto,
    AlwaysNight,
    AlwaysDay;

    public static final NightVisionModeCompanion Companion = new NightVisionModeCompanion();
    private static final EntryList $ENTRIES = EnumEntriesFactory.entriesOf(values());
    static final KSerializerLike $cachedSerializer$delegate = LazyFactory2.lazy(LazyMode.PUBLICATION, new CachedSerializerFactory(3));

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    public static xa7 createSerializer() {
        return _init_$_anonymous_();
    }

    private static final xa7 _init_$_anonymous_() {
        NightVisionMode[] modes = values();
        return new ki4("com.melsatra.sdk.device.DeviceNightVisionMode", modes);
    }
}

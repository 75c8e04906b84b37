/*
 * Enumerates picture resource kinds and exposes a fixed entry list, a companion and a serializer.
 * The serializer maps the constants from values() under a fixed serial name, and a second
 * serializer is created lazily and held in a static field.
 */
package unnamed;

@Serializable3
public enum EventPictureResourceType {
    UNKNOWN,
    RAW,
    SIGNED,
    CDN,
    THUMBNAIL;

    private static final EntryList ENTRIES = EnumEntriesFactory.entriesOf(values());
    public static final EventPictureResourceTypeCompanion Companion = new EventPictureResourceTypeCompanion();

    static final KSerializerLike cachedSerializer;

    static {
        cachedSerializer = LazyFactory2.lazy(LazyMode.PUBLICATION, new DefaultInitializer(24));
    }

    public static EntryList getEntries() {
        return ENTRIES;
    }

    public static KSerializer createSerializer() {
        return buildSerializer();
    }

    private static final KSerializer buildSerializer() {
        // values() returns the constants in declaration order, from UNKNOWN to THUMBNAIL.
        EventPictureResourceType[] arraySerializer = values();

        return (KSerializer) new EnumSerializer<EventPictureResourceType>("com.melsatra.sdk.event.EventPictureResourceType", (EventPictureResourceType[])arraySerializer);
    }

}

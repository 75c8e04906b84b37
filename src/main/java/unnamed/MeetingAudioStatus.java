/*
 * Four status constants. The entries list is built once from values(), and createSerializer builds
 * a ki4 serializer from the qualified name and the constants in declaration order.
 */
package unnamed;

@mka
public enum MeetingAudioStatus {
    CONNECTING,
    STARTED,
    DROPPED,
    ENDED;

    private static final hi4 ENTRIES = o7e.a(values());

    static {
        Companion = new CachedSerializerAccessor();
    }
    public static final CachedSerializerAccessor Companion;
    static final hh7 cachedSerializer = vwc.d(uh7.PUBLICATION, new o28(6));

    public static hi4 getEntries() {
        return ENTRIES;
    }

    private static final xa7 cachedSerializer$lambda$0() {
        MeetingAudioStatus[] values = MeetingAudioStatus.values();
        ki4 serializer = new ki4("com.melsatra.sdk.meeting.listener.MeetingAudioStatus",
                values);
        return serializer;
    }

    public static xa7 createSerializer() {
        return cachedSerializer$lambda$0();
    }
}

/*
 * Lists seven media player message kinds. getEntries returns a list built once from values()
 * during class initialization. createSerializer builds a new ki4 from the fully qualified type
 * name and all constants on every call, and it keeps no cache of its own.
 */
package unnamed;

@mka
public enum MediaPlayerMessageType {
    CodecInfoUpdated,
    VideoCodecStatics,
    SnapshotUpdated,
    PermissionsChanged,
    ConnectionEvent,
    MediaDropDiagnostic,
    LiveDebug;

    public static final MediaPlayerMessageTypeCompanion Companion;
    private static final hi4 entries;
    static final hh7 $cachedSerializer$delegate = vwc.d(uh7.PUBLICATION, new LazySerializerProvider(1));

    static {
        entries = o7e.a(MediaPlayerMessageType.values());
        Companion = new MediaPlayerMessageTypeCompanion();
    }

    private static final xa7 _init_$_anonymous_() {
        return new ki4("com.melsatra.sdk.player.MediaPlayerMessageType", MediaPlayerMessageType.values());
    }

    public static xa7 createSerializer() {
        return _init_$_anonymous_();
    }

    public static hi4 getEntries() {
        return MediaPlayerMessageType.entries;
    }
}

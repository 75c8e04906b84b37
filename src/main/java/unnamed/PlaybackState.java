/*
 * Nine playback states with a cached entries list and membership helpers built on cn0.g.
 */
package unnamed;

public enum PlaybackState {
    Idle,
    Connecting,
    Connected,
    Buffering,
    Streaming,
    Disconnecting,
    Disconnected,
    Error,
    Paused;

    private static final hi4 $ENTRIES = o7e.a(values());

    public static hi4 getEntries() {
        return $ENTRIES;
    }

    public final boolean isNoneOf(PlaybackState... items) {
        // Exact opposite of isOneOf; with no arguments it returns true.
        return !cn0.g(items, this);
    }

    public final boolean isOneOf(PlaybackState... items) {
        return cn0.g(items, this);
    }
}

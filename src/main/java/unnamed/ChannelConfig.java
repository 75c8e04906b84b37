/*
 * Default channel buffer size: looked up by name with default 64 and allowed range 1 to
 * 2147483646.
 */
package unnamed;

public final class ChannelConfig {
    public static final ChannelConfig INSTANCE = new ChannelConfig();

    public static final int DEFAULT_BUFFER = (int) l7e.a("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
}

/*
 * Returns the JsonFormat held by the shared LazyTag, which wraps a ClientFactory created with mode
 * 28.
 */
package unnamed;

public abstract class HttpClientHolder {
    public static final LazyTag clientLazy = new LazyTag(new ClientFactory(28));

    public static final JsonFormat getClient() {
        return (JsonFormat) clientLazy.getValue();
    }
}

/*
 * Pairs a connection config with its own new ResultChannel; callback is the only mutable field and
 * starts null.
 */
package unnamed;

public final class ConnectionEntry {

    public final ConnectionConfig config;
    public final ResultChannel buffer;
    public ConnectionCallback callback;

    public ConnectionEntry(ConnectionConfig config) {
        super();
        this.config = config;
        this.buffer = new ResultChannel();
    }
}

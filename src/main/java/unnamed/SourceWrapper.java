/*
 * BaseSource built from a callback that also keeps a non-null Session.
 */
package unnamed;

public final class SourceWrapper extends BaseSource {
    public final Session source;

    public SourceWrapper(Session session, Callback callback) {
        super(callback);
        if (session == null) throw new NullPointerException();
        this.source = session;
    }
}

/*
 * Callable that, when run, passes a FetchCallback built from its owner, request id and query to
 * the SessionManager held by the owner's dispatcher and returns that result.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class FetchTask implements Callable {
    public final QueryOwner owner;
    public final long requestId;
    public final String query;

    public FetchTask(QueryOwner owner, long requestId, String query) {
        this.owner = owner;
        this.requestId = requestId;
        this.query = query;
    }

    @Override
    public final Object call() {
        // The cast throws ClassCastException if the dispatcher's service is not a SessionManager.
        final var sessionManager = (SessionManager) owner.dispatcher.service;
        return sessionManager.execute(new FetchCallback(owner, requestId, query));
    }
}

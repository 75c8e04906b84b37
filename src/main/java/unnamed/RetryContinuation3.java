/*
 * Continuation frame for StreamRepository.fetchWithRetry that keeps the callback, item list, retry
 * count and state across suspensions. On resume it saves the result, sets the sign bit of label
 * and re-enters fetchWithRetry, passing itself.
 */
package unnamed;

import java.util.List;

public final class RetryContinuation3 extends Continuation2 {
    public RetryCallback callback;
    public List items;
    public int retryCount;
    public StreamRepository state;
    public Object result;
    public int label;
    public final StreamRepository repository;

    public RetryContinuation3(StreamRepository streamRepository, Continuation2 continuation) {
        super(continuation);
        this.repository = streamRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchWithRetry(null, 0, null, this);
    }
}

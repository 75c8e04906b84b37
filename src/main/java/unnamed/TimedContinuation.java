/*
 * Holds resumption state for requests.j. invokeSuspend keeps the delivered result, sets the top
 * bit of label and calls requests.j again with this object as its last argument.
 */
package unnamed;

public final class TimedContinuation extends ContinuationImpl {

    public long timeoutMillis;
    public Object result;
    public int label;
    public final DeviceRequests requests;

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.requests.j(null, 0L, null, this);
    }

    public TimedContinuation(DeviceRequests i, ContinuationImpl owner) {
        super(owner);
        this.requests = i;
    }
}

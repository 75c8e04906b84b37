/*
 * Continuation for the suspending DeviceRequests.getShareId call: on resume it stores the result,
 * sets the sign bit of label to mark re-entry, and calls getShareId again with itself.
 */
package unnamed;

public final class ResumingContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final DeviceRequests requests;

    public ResumingContinuation(DeviceRequests requests, BaseContinuation completion) {
        super(completion);
        this.requests = requests;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.requests.getShareId(null, null, this);
    }
}

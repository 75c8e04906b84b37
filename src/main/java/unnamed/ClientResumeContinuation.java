/*
 * Continuation that, when resumed, records the result and calls back into Client.resume with
 * itself as the continuation.
 */
package unnamed;

public final class ClientResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Client owner;

    public ClientResumeContinuation(Client outer, ContinuationImpl completion) {
        super(completion);
        this.owner = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in the sign bit keeps the lower bits of label intact.
        this.label |= Integer.MIN_VALUE;
        return Client.resume(this.owner, this);
    }
}

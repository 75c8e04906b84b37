/*
 * Saves the state of ServiceRouter.resume across suspension. invokeSuspend stores the resumed
 * value, sets the sign bit of label, and calls resume again with a null first argument and this
 * object.
 */
package unnamed;

public final class SuspendContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public final ServiceRouter owner;

    public SuspendContinuation2(ServiceRouter owner, Continuation2 continuation2) {
        super(continuation2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objResume = this.owner.resume(null, this);
        return objResume;
    }
}

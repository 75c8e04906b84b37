/*
 * Continuation for a suspended ApiService.addDeviceSharingRelationship call, re-entering that
 * method with itself on resume.
 */
package unnamed;

public final class WrappedContinuation extends lv2 {
    public Object result;
    public int label;
    public final ApiService owner;

    public WrappedContinuation(ApiService owner, lv2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit tells the method that this frame is being resumed rather than freshly
        // created.
        this.label |= 0x80000000;
        return owner.addDeviceSharingRelationship(null, null, this);
    }
}

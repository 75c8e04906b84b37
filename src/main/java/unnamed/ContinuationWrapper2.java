/*
 * Holds continuation state for DeviceRequests.modifyDeviceAttributes. On resume, invokeSuspend
 * stores the result, sets the sign bit of label, and calls that method again with itself and three
 * nulls.
 */
package unnamed;

public final class ContinuationWrapper2 extends Continuation2 {
    public int label;
    public Object result;
    public final DeviceRequests this$0;

    public ContinuationWrapper2(DeviceRequests guiProfile, Continuation2 completion) {
        super(completion);
        this.this$0 = guiProfile;
    }

    @Override // unnamed.Continuation2
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.modifyDeviceAttributes(this, null, null, null);
    }
}

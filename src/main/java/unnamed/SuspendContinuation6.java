/*
 * Continuation for ObjectApi.refreshUserToken: on resume it stores the result, sets the sign bit
 * of label and calls refreshUserToken again with itself, so the suspended call picks up where it
 * left off.
 */
package unnamed;

public final class SuspendContinuation6 extends lv2 {
    public Object result;
    public int label;
    public final ObjectApi owner;

    public SuspendContinuation6(ObjectApi objectApi, lv2 continuation) {
        super(continuation);
        this.owner = objectApi;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= 0x80000000;
        return this.owner.refreshUserToken(null, this);
    }
}

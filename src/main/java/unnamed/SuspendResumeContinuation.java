/*
 * Continuation holding state for a suspended createIotClient call on IotMessageRouter.
 * invokeSuspend stores the incoming result, sets the top bit of label and calls createIotClient
 * again with this continuation.
 */
package unnamed;

public final class SuspendResumeContinuation extends lv2 {
    public int label;
    public bp6 L$0;
    public String L$1;
    public Object L$2;
    public dk8 L$3;
    public Object result;
    public final IotMessageRouter this$0;

    public SuspendResumeContinuation(final IotMessageRouter this$0, final lv2 continuation) {
        super(continuation);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.createIotClient(null, null, this);
    }
}

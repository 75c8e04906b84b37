/*
 * A continuation that re-enters SuspendingWorker.execute when it is resumed. It stores the resumed
 * value in result, sets the sign bit of label, and then calls execute with itself.
 */
package unnamed;

public final class SuspendingWorkerContinuation extends lv2 {
    public final SuspendingWorker owner;
    public Object result;
    public int label;

    public SuspendingWorkerContinuation(SuspendingWorker suspendingWorker, lv2 continuation) {
        super(continuation);
        this.owner = suspendingWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Passes null as the second argument and this object as the continuation, and returns
        // whatever execute returns.
        return SuspendingWorker.execute(this.owner, null, this);
    }
}

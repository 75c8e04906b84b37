/*
 * Saves the progress of a suspended DeviceRequests.listDormancyTimers call and resumes it by
 * calling that method again.
 */
package unnamed;

public final class SuspendWrapper extends Continuation2 {
    public final DeviceRequests owner;
    public int label;
    public Object result;

    public SuspendWrapper(DeviceRequests owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label, then passes null for the first two arguments and this object
        // last.
        this.label |= Integer.MIN_VALUE;
        return this.owner.listDormancyTimers(null, null, this);
    }
}

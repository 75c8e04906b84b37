/*
 * Continuation that records the value it is resumed with, flags its label and then calls the
 * owner's start method with itself.
 */
package unnamed;

public final class OwnerContinuation3 extends ContinuationBase {
    public Object result;
    public int label;
    public final LiveSessionController owner;

    public OwnerContinuation3(LiveSessionController owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int previousLabel = this.label;
        // Sets the sign bit and keeps the lower bits, e.g. label 1 becomes 0x80000001.
        this.label = previousLabel | Integer.MIN_VALUE;
        return this.owner.start(this);
    }
}

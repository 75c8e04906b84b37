/*
 * Continuation for AocProcessor.Companion.process: invokeSuspend saves the resumed value and calls
 * process on owner again with null and itself.
 */
package unnamed;

public final class ProcessorContinuation extends Continuation2 {
    public final AocProcessor.Companion owner;

    /**
     * Only the sign bit is set on resume; the lower bits of label are left unchanged.
     */
    public int label;
    public Object result;

    public ProcessorContinuation(AocProcessor.Companion owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}

/*
 * Continuation for ChatSessionRepository.requestAttachmentUrl: invokeSuspend saves the resumed
 * value, then calls requestAttachmentUrl on owner again, passing nulls and itself.
 */
package unnamed;

public final class LookupContinuation extends Continuation2 {
    public final ChatSessionRepository owner;
    public Object result;
    public int label;

    public LookupContinuation(ChatSessionRepository owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) throws WakeLockException {
        this.result = result;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        // The WakeLockException declared by invokeSuspend can come only from this call.
        return this.owner.requestAttachmentUrl(null, null, null, this, null);
    }
}

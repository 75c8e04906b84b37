/*
 * Continuation state for SuspendRepository.execute: keeps the resumed result and saved locals,
 * then re-enters execute with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendStateMachine3 extends lv2 {
    public final SuspendRepository this$0;
    public int spilledInt;
    public FlowCollector2 session;
    public SessionRequest request;
    public Object result;
    public int label;

    public SuspendStateMachine3(SuspendRepository repository, Continuation completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells execute it is being resumed with this object rather than
        // called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.execute(null, this);
    }
}

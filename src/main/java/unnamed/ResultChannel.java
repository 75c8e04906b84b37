/*
 * Coroutine job that finishes with a value or a failure and lets callers wait for it. It is
 * attached with no parent job. await delegates to awaitCompletion, awaitClause packs this job and
 * two await functions into a SharedBuilder, and completeExceptionally ends the job with a failed
 * result.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ResultChannel extends JobBase implements DeferredResult {

    public ResultChannel() {
        super(true);
        attachParent(null);
    }

    @Override
    public final Object await(Continuation continuation) {
        Object result = awaitCompletion(continuation);
        CoroutineMarkers.getCOROUTINE_SUSPENDED();
        return result;
    }

    @Override
    public final SharedBuilder awaitClause() {
        Object empty = SharedBuilder.EMPTY;
        OnAwaitInternalRegFunction onAwaitInternalRegFunction = OnAwaitInternalRegFunction.INSTANCE;
        FunctionArity.check(3, onAwaitInternalRegFunction);
        AwaitProcessFunction awaitProcessFunction = AwaitProcessFunction.awaitFunction;
        FunctionArity.check(3, awaitProcessFunction);
        return new SharedBuilder(this, onAwaitInternalRegFunction, awaitProcessFunction, null, 19);
    }

    public final boolean completeExceptionally(Throwable th) {
        // The throwable is wrapped in a FailedResult, and the boolean from finishWith goes back to
        // the caller.
        return finishWith(new FailedResult(false, th));
    }
}

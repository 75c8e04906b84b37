/*
 * Base continuation for restricted-suspension coroutines that accepts only the empty coroutine
 * context. The context is checked at construction, and getContext always returns the empty
 * context.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class RestrictedSuspensionContinuation extends ContinuationBase {
    public RestrictedSuspensionContinuation(Continuation continuation) {
        super(continuation);
        // A null continuation is allowed; any non-empty context is reported and construction
        // fails.
        if (continuation != null && continuation.getContext() != CoroutineConstants.EMPTY_CONTEXT) {
            ErrorReporter.report("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return CoroutineConstants.EMPTY_CONTEXT;
    }
}

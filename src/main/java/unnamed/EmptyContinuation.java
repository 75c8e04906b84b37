/*
 * Continuation with two shared instances that differ only by kind. Kind 0 (COMPLETED) treats
 * itself as finished: asking for its context or resuming it throws IllegalStateException, and
 * toString returns the same message. Any other kind (NO_OP) returns the empty execution context
 * and silently ignores every result passed to resumeWith.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation COMPLETED = new EmptyContinuation(0);
    public static final EmptyContinuation NO_OP = new EmptyContinuation(1);
    public final int kind;

    public EmptyContinuation(int i) {
        kind = i;
    }

    private final void discardResult(Object o) {}

    private final void discardValue(Object o) {}

    @Override
    public final ExecutionContext getContext() {
        int kind = this.kind;
        EmptyExecutionContext empty = EmptyExecutionContext.INSTANCE;
        // Only kind 0 throws; every other kind, not just 1, gets the empty context.
        switch (kind) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            default:
                return empty;
        }
    }

    @Override
    public final void resumeWith(Object o) {
        // For kinds other than 0 the result is dropped, so success and failure are both ignored.
        switch (kind) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            default:
                return;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "This continuation is already complete";
            default:
                return super.toString();
        }
    }
}

/*
 * Acts as a job completion handler for a cancellable continuation, behaving by mode. Mode 0 runs
 * on cancelling and cancels the continuation with the job's cancellation cause. For a reusable
 * continuation it first settles the shared REUSABLE_CONTINUATION state by compare-and-set. Any
 * other mode resumes the continuation with Unit and ignores the cause.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ResumeOnCancelHandler extends CompletionNode {

    public final int mode;
    public final CancellableResume continuation;

    public ResumeOnCancelHandler(CancellableResume continuation, int mode) {
        super();
        this.mode = mode;
        this.continuation = continuation;
    }

    @Override
    public final boolean isOnCancelling() {
        boolean onCancelling;
        switch (mode) {
            case 0:
                onCancelling = true;
                break;
            default:
                onCancelling = false;
        }

        return onCancelling;
    }

    @Override
    public final void invoke(Throwable cause) {
        int currentMode = mode;
        CancellableResume target = continuation;
        switch (currentMode) {
            case 0:
                Throwable cancellationCause = target.getCancellationCause(getJob());
                if (target.isReusable()) {
                    Continuation delegate = target.delegate;
                    delegate.getClass();
                    DispatchContinuation dispatched = (DispatchContinuation) delegate;

                    AtomicReferenceFieldUpdater updater = DispatchContinuation.REUSABLE_CONTINUATION;

                    // Either hand the cause to a claimed reusable slot, or release the slot and cancel below.
                    claim:
                    while (true) {
                        // If the slot is claimed, the cause is stored there and this returns
                        // without cancelling. If a Throwable is already present, nothing more is
                        // done. Any other state is reset to null and cancellation proceeds. Each
                        // compare-and-set retries while the state is unchanged and re-reads it
                        // otherwise.
                        Object state = updater.get(dispatched);
                        MarkerSymbol claimed = ContinuationSymbols.REUSABLE_CLAIMED;
                        if (!ObjectUtils.areEqual(state, claimed)) {
                            if (state instanceof Throwable) {
                                return;
                            }

                            do {
                                if (updater.compareAndSet(dispatched, state, null)) {
                                    break claim;
                                }
                            } while (updater.get(dispatched) == state);
                        } else {
                            do {
                                if (updater.compareAndSet(dispatched, claimed, cancellationCause)) {
                                    return;
                                }
                            } while (updater.get(dispatched) == claimed);
                        }
                    }
                }

                // Reusable continuations stay attached after cancel; only non-reusable ones detach
                // from their parent here.
                target.cancel(cancellationCause);
                if (target.isReusable()) {
                    return;
                }

                target.detachChild();
                return;
            default:
                target.resumeWith(Result.constructor_impl(Unit.INSTANCE));
        }
    }

}

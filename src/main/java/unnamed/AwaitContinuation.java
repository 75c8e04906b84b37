/*
 * Ties a continuation to a deferred job. When cancelled, it reports the deferred's own failure
 * rather than the parent's cancellation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class AwaitContinuation extends CancellableTask {
   public final Job2 deferred;

   public AwaitContinuation(Continuation continuation, Job2 deferred) {
      super(1, continuation);
      this.deferred = deferred;
   }

   @Override
   public final String nameString() {
      return "AwaitContinuation";
   }

   /**
    * Prefers the deferred's root cause while it is finishing, then a failed state's cause, and
    * only then the parent's cancellationException.
    */
   @Override
   public final Throwable cancellationCause(Job2 parent) {
      Job2 job = this.deferred;
      Object state = Job2.stateUpdater.get(job);
      if (state instanceof FinishingState) {
         Throwable rootCause = ((FinishingState) state).rootCause();
         if (rootCause != null) {
            return rootCause;
         }
      }

      if (state instanceof FailureState) {
         return ((FailureState) state).cause;
      }
      return parent.cancellationException();
   }
}

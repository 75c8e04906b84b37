/*
 * Rethrows the failure held in a failed Result through throwOnFailure; otherwise it returns the
 * resumed value unchanged.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ResultUnwrappingContinuation extends RestrictedSuspensionContinuation {
   @Override
   public final Object invokeSuspend(Object data) {
      kotlin.ResultKt.throwOnFailure(data);
      return data;
   }

   public ResultUnwrappingContinuation(Continuation continuation) {
      super(continuation);
   }
}

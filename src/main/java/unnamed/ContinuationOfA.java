/*
 * Resumption frame for SuspendCalls.await. It stores the incoming result, sets the sign bit of
 * label to mark a resume, and re-enters await with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ContinuationOfA extends Continuation2 {
   public Object engine;
   public int label;

   public ContinuationOfA(Continuation continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.engine = result;
      this.label |= Integer.MIN_VALUE;
      return SuspendCalls.await(null, null, null, this);
   }
}

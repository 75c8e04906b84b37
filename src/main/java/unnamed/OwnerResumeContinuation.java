/*
 * Continuation frame for a suspending Sink.process call. On resumption it stores the result, sets
 * the sign bit of state and calls owner.process again with itself, so the call can go on.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class OwnerResumeContinuation extends Continuation2 {
   public Object result;
   public int state;
   public Sink target;
   public final Sink owner;

   public OwnerResumeContinuation(Sink owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Mark the call as a resumption of the suspended function
      this.state |= Integer.MIN_VALUE;
      return this.owner.process(this);
   }
}

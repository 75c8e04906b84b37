/*
 * Holds the saved locals and result of a suspended handleCommand call on MediaSourceSession, and
 * re-enters that call when resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class HandleCommandContinuation extends Continuation2 {
   public PendingCommand L$0;
   public Object result;
   public int label;
   public final MediaSourceSession owner;

   public HandleCommandContinuation(MediaSourceSession owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label while keeping its lower bits. It then calls handleCommand
      // again, passing a null command and this object.
      this.label |= Integer.MIN_VALUE;
      return this.owner.handleCommand(null, this);
   }
}

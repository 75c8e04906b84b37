/*
 * Continuation for SessionConnector.disconnect: invokeSuspend saves the resumed value, sets the
 * resume bit in label, and calls disconnect on owner again with itself as the only argument.
 */
package unnamed;

public final class SessionContinuation extends Continuation2 {
   public int label;
   public final SessionConnector owner;
   public Object result;

   public SessionContinuation(SessionConnector owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the continuation as resumed before re-entering the suspend function.
      this.label |= Integer.MIN_VALUE;

      return this.owner.disconnect(this);
   }
}

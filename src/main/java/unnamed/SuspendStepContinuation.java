/*
 * Resumption state for LruCache2.lookup. On resume it records the result, sets label's top bit,
 * and calls lookup again with this object.
 */
package unnamed;

public final class SuspendStepContinuation extends Continuation2 {
   public String key;
   public Object result;
   public int label;
   public final LruCache2 owner;

   public SuspendStepContinuation(LruCache2 owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.lookup(null, this);
   }
}

/*
 * Holds the saved state of a suspended JournalClient.listPages call, along with its completion, so
 * the call can be resumed. On resume it stores the result and calls listPages again with itself.
 */
package unnamed;

public final class SuspendContinuation5 extends lv2 {

   public DelegatingRequestHandler state;
   public Object result;
   public int label;
   public final JournalClient owner;

   public SuspendContinuation5(JournalClient owner, lv2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result0) {
      this.result = result0;
      // Sets the sign bit of label and keeps the lower bits. listPages then receives this object
      // and can continue from the saved label and state.
      this.label |= 0x80000000;
      return this.owner.listPages(null, this);
   }
}

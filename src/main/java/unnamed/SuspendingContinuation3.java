/*
 * Continuation for owner.getUserConfig: invokeSuspend saves the result, sets the top bit of label,
 * then calls getUserConfig again with null arguments and this continuation.
 */
package unnamed;

public final class SuspendingContinuation3 extends Continuation2 {
   public Object result;
   public int label;
   public final DeviceRequests owner;

   public SuspendingContinuation3(DeviceRequests owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.getUserConfig(null, null, this);
   }
}

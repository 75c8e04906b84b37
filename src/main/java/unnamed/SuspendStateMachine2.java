/*
 * Continuation for BillingUtils.queryPurchases whose public fields keep its state between
 * suspensions. Each resume stores the result, sets the sign bit of resumeState while keeping its
 * lower bits, and calls queryPurchases again with this object.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

public final class SuspendStateMachine2 extends Continuation2 {
   public Object result;
   public int resumeState;
   public ArrayList owner;
   public AbstractCallbacks ids;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as resumed after a suspension.
      this.resumeState |= Integer.MIN_VALUE;
      return BillingUtils.queryPurchases(null, this);
   }

   public SuspendStateMachine2(Continuation continuation) {
      super(continuation);
   }
}

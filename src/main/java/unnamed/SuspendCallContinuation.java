/*
 * Resumption state for TelemetryHost.collectProperties. invokeSuspend stores the resumed result,
 * sets the top bit of label, and re-enters collectProperties with this object.
 */
package unnamed;

import java.util.Map;

public final class SuspendCallContinuation extends Continuation2 {
   public Map cache;
   public Object result;
   public int label;
   public final TelemetryHost owner;

   public SuspendCallContinuation(TelemetryHost owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return TelemetryHost.collectProperties(this.owner, null, this);
   }
}

/*
 * Holds the saved string and payload of a suspended RequestService.execute call, and re-enters it
 * when resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class RequestContinuation extends Continuation2 {
   public String L$0;
   public RequestPayload L$1;
   public Object result;
   public int label;
   public final RequestService owner;

   public RequestContinuation(RequestService owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label, keeping its lower bits, then calls execute with null arguments
      // and this object.
      this.label |= Integer.MIN_VALUE;
      return RequestService.execute(this.owner, null, null, this);
   }
}

/*
 * Resumption frame bound to one RequestExecutor. On resume it stores the result, sets the sign bit
 * of label to mark a resume, and re-enters that executor's execute with itself.
 */
package unnamed;

public final class ContinuationOfD extends Continuation2 {
   public String pendingText;
   public Object engine;
   public int label;
   public final RequestExecutor this_request;

   public ContinuationOfD(RequestExecutor request, Continuation2 continuation) {
      super(continuation);
      this.this_request = request;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.engine = result;
      this.label |= Integer.MIN_VALUE;
      return this.this_request.execute(null, this);
   }
}

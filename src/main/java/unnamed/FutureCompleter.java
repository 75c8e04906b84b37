/*
 * Completes a wrapped ValueFuture with one value; a fallback future covers the case where complete
 * never runs.
 */
package unnamed;

public final class FutureCompleter {
   public Object tag;
   public FutureHolder future;
   public FallbackFuture fallbackFuture;
   public boolean completed;

   public final void complete(Object value) {
      this.completed = true;
      FutureHolder holder = this.future;
      if (holder != null) {
         ValueFuture target = holder.delegate;
         target.getClass();
         // a null result is stored as a sentinel so it can be told apart from "not set"
         Object stored = value == null ? ValueFutureBase.NULL_VALUE : value;
         // Only the first value wins, since the swap succeeds only while the stored value is still
         // null; on success the references are cleared, so later calls find no future.
         if (ValueFutureBase.HELPER.compareAndSetValue(target, null, stored)) {
            ValueFutureBase.complete(target);
            this.tag = null;
            this.future = null;
            this.fallbackFuture = null;
         }
      }

   }

   /**
    * Runs when the collector reclaims this object: a still-pending future is failed with a message
    * naming the tag, and if complete never ran, the fallback future gets null.
    */
   @Override
   public final void finalize() {
      FutureHolder holder = this.future;
      if (holder != null && !holder.delegate.isDone()) {
         StringBuilder message = new StringBuilder("The completer object was garbage collected - this future would otherwise never complete. The tag was: ");
         message.append(this.tag);
         holder.fail(new FutureException(message.toString(), 3));
      }

      if (!this.completed) {
         FallbackFuture fallback = this.fallbackFuture;
         if (fallback != null) {
            fallback.complete(null);
         }
      }

   }
}

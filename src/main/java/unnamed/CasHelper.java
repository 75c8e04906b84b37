/*
 * Implements the AtomicHelper compare-and-set operations by locking on the AbstractFuture. Each
 * cas method checks the future's listeners, value or waiters field against expect, swaps in update
 * only on a match, and reports whether it did. The put methods are plain field writes on a Waiter
 * with no locking.
 */
package unnamed;

public final class CasHelper extends AtomicHelper {
   @Override
   public final void putNext(Waiter waiter, Waiter newValue) {
      waiter.next = newValue;
   }

   @Override
   public final void putThread(Waiter waiter, Thread newValue) {
      waiter.thread = newValue;
   }

   @Override
   public final boolean casListeners(AbstractFuture future, Listener expect, Listener update) {
      synchronized (future) {
            // Comparison is by reference, so an equal but distinct expect object fails.
            if (future.listeners != expect) {
               return false;
            }
            future.listeners = update;
      }
      return true;
   }

   @Override
   public final boolean casValue(AbstractFuture future, Object expect, Object update) {
      synchronized (future) {
            if (future.value != expect) {
               return false;
            }
            future.value = update;
      }
      return true;
   }

   @Override
   public final boolean casWaiters(AbstractFuture future, Waiter expect, Waiter update) {
      synchronized (future) {
            if (future.waiters != expect) {
               return false;
            }
            future.waiters = update;
      }
      return true;
   }
}

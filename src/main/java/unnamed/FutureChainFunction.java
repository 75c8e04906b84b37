/*
 * Chains one future after another. apply waits on the stored future, casts its result to
 * FutureProvider and returns either that provider's primary future or its secondary future. A mode
 * of 0 selects the primary future, and any other mode selects the secondary one. The input to
 * apply is cast but not otherwise used, so only the stored future decides the result.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureChainFunction implements FutureTransform {
   public final int mode;
   public final ListenableFuture future;

   public FutureChainFunction(ListenableFuture future, int mode) {
      this.mode = mode;
      this.future = future;
   }

   @Override
   public final ListenableFuture apply(Object input) throws InterruptedException, ExecutionException {
      int mode = this.mode;
      Future future = this.future;
      switch(mode) {
         case 0: {
            FutureProvider previous = (FutureProvider)input;
            // future.get() blocks until the stored future finishes and rethrows its failure as an
            // ExecutionException.
            return ((FutureProvider)future.get()).getPrimaryFuture();
         }
         default: {
            Void ignored = (Void)input;
            return ((FutureProvider)future.get()).getSecondaryFuture();
         }
      }
   }
}

/*
 * Supplies two Guava ListenableFutures, a primary one and a secondary one, that callers can listen
 * on or wait for.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureProvider {
    ListenableFuture getPrimaryFuture();

    ListenableFuture getSecondaryFuture();
}

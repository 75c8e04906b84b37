/*
 * ListenableFuture that forwards every Future and listener call to a delegate. The no-argument
 * constructor gets its delegate from FutureAdapter.getFuture. The callback it passes stores the
 * completer it receives in the public completer field and returns a label that names this object.
 * The other constructor wraps a given future and leaves completer null.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResolvableFuture implements ListenableFuture {

  public ChannelHandle completer;
  public final ListenableFuture delegate;

  public ResolvableFuture() {
    delegate =
        FutureAdapter.getFuture(
            completer -> {
              // Assigned inside the callback, so completer is set only once getFuture has run it.
              this.completer = completer;
              return "ResolvableFuture[" + ResolvableFuture.this.toString() + "]";
            });
  }

  public ResolvableFuture(final ListenableFuture delegate) {
    super();
    // A null delegate is rejected at construction time rather than on the first forwarded call.
    if (delegate == null) {
      throw new NullPointerException("delegate is marked non-null but is null");
    } else {
      this.delegate = delegate;
    }
  }

  @Override
  public final void addListener(Runnable runnable, Executor executor) {
    delegate.addListener(runnable, executor);
  }

  /**
   * cancel and both get methods are not final, so a subclass can override them; addListener,
   * isCancelled and isDone are final.
   */
  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return delegate.cancel(mayInterruptIfRunning);
  }

  @Override
  public Object get() throws InterruptedException, ExecutionException {
    return delegate.get();
  }

  @Override
  public final boolean isCancelled() {
    return delegate.isCancelled();
  }

  @Override
  public final boolean isDone() {
    return delegate.isDone();
  }

  @Override
  public Object get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return delegate.get(timeout, unit);
  }
}

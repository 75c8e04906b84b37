/*
 * Adapts either a plain Callable (kind 1) or a FutureCallable (kind 0) into InterruptibleWork
 * whose outcome lands in a TaskFuture. compute runs the task. succeed then either sets the value
 * directly or, for kind 0, chains the delegate to the returned ListenableFuture with setFuture.
 * fail records the throwable on the delegate, while isFinished and pendingDescription read the
 * delegate and the task.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;

public final class CallableFutureTask extends InterruptibleWork {
  public final int kind;
  public final TaskFuture delegate;
  public final Object task;

  /**
   * Only this constructor null-checks its task, through getClass().
   */
  public CallableFutureTask(TaskFuture delegate, Callable callable) {
    this.kind = 1;
    this.delegate = delegate;
    callable.getClass();
    this.task = callable;
  }

  public CallableFutureTask(TaskFuture delegate, FutureCallable aSyncCallable) {
    this.kind = 0;
    this.delegate = delegate;
    this.task = aSyncCallable;
  }

  @Override
  public final void fail(Throwable th) {
    switch (this.kind) {
      case 0:
        this.delegate.setException(th);
        return;
      default:
        this.delegate.setException(th);
        return;
    }
  }

  @Override
  public final void succeed(Object obj) {
    switch (this.kind) {
      case 0:
        this.delegate.setFuture(((ListenableFuture) obj));
        return;
      default:
        this.delegate.set(obj);
        return;
    }
  }

  @Override
  public final boolean isFinished() {
    switch (this.kind) {
      case 0:
        return this.delegate.isDone();
      default:
        return this.delegate.isDone();
    }
  }

  @Override
  public final String pendingDescription() {
    switch (this.kind) {
      case 0:
        return ((FutureCallable) this.task).toString();
      default:
        return ((Callable) this.task).toString();
    }
  }

  @Override
  public final Object compute() throws Exception {
    switch (this.kind) {
      case 0:
        ListenableFuture call = ((FutureCallable) this.task).call();
        // An async task must hand back a future, so a null result goes to Checks.checkNotNull with
        // a message that names the task, instead of completing the delegate.
        Checks.checkNotNull(call, this.task, "AsyncCallable.call returned null instead of a Future. Did you mean to return immediateFuture(null)? %s");
        return call;
      default:
        return ((Callable) this.task).call();
    }
  }
}

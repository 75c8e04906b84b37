/*
 * Static helpers around ListenableFuture. catching and transform each build a derived future, then
 * register that future as a listener on the input so it runs once the input completes, on an
 * executor wrapper that is also given the derived future. getDone reads a result only from a
 * future that is already complete, while the immediate helpers return futures that are complete
 * from the start. nonCancellationPropagating wraps a pending future in a separate future that is
 * fed by a listener on the input.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class FutureHelpers {
    public static CatchingFuture catching(ListenableFuture future, Class exceptionType, FutureFunction fallback, Executor executor) {
        int initToken = CatchingFutureBase.INIT_TOKEN;
        CatchingFuture catchingFuture = new CatchingFuture(future, exceptionType, fallback);
        // The derived future is returned at once; it finishes only after the input completes and
        // the listener has run on the wrapped executor.
        future.addListener(catchingFuture, ExecutorHelpers.rejectionPropagating(executor, catchingFuture));
        return catchingFuture;
    }

    public static Object getDone(Future future) {
        try {
            // A future that is not done is never waited on; it fails through failState with the
            // future's text instead.
            if (future.isDone()) {
                int interrupted = 0;
                // get() on a done future is retried after an interrupt, and the interrupt flag is
                // set again once a value or an exception is obtained, so the caller's thread still
                // sees the interrupt.
                while (true) {
                    Object o;
                    try {
                        o = future.get();
                    } catch (InterruptedException e) {
                        interrupted = 1;
                        continue;
                    } catch (Throwable e) {
                        if (interrupted != 0) {
                            Thread.currentThread().interrupt();
                        }
                        throw e;
                    }
                    if (interrupted != 0) {
                        Thread.currentThread().interrupt();
                    }
                    return o;
                }
            }
            ErrorHelpers.failState(TextFormat.lenientFormat("Future was expected to be done: %s", future));
            return null;
        } catch (Throwable thrown) {
            // Checked exceptions from get(), such as ExecutionException, are rethrown unchanged
            // without being declared or wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static SettableFutureImpl immediateFailedFuture(Exception e) {
        // The returned future is already failed with the given exception before any caller sees
        // it.
        SettableFutureImpl failed = new SettableFutureImpl();
        failed.setException(e);
        return failed;
    }

    public static ImmediateFuture immediateFuture(Object o) {
        // All null results share the single ImmediateFuture.NULL instance; other values get a new
        // future each time.
        if (o == null) {
            return ImmediateFuture.NULL;
        }
        return new ImmediateFuture(o);
    }

    public static ListenableFuture nonCancellationPropagating(ListenableFuture future) {
        // A future that is already done is returned itself; only a pending one gets a wrapper.
        if (future.isDone()) {
            return future;
        }
        NonCancellingFuture wrapper = new NonCancellingFuture();
        wrapper.delegate = future;
        // The wrapper listens on the input through the direct executor, so it runs on whichever
        // thread completes the input.
        future.addListener(wrapper, DirectExecutor.INSTANCE);
        return wrapper;
    }

    public static TransformFuture transform(ListenableFuture future, FutureFunction function, Executor executor) {
        int initToken = TransformFutureBase.INIT_TOKEN;
        TransformFuture transformFuture = new TransformFuture(future, function);
        future.addListener(transformFuture, ExecutorHelpers.rejectionPropagating(executor, transformFuture));
        return transformFuture;
    }

    /**
     * The cast to the type parameter is erased, so any Throwable, checked or not, is thrown as is;
     * the declared RuntimeException return lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

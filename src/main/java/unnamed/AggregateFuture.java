/*
 * Combines a list of ListenableFutures into one future whose value lists each input's result in
 * input order. A delegate future from FutureAdapter supplies completion, cancellation state and
 * listeners, and the completer field is the handle that finishes it. The constructor sizes results
 * to the inputs and attaches to every input a ResultCollector that knows its index.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class AggregateFuture implements ListenableFuture {
    public ArrayList futures;
    public final FutureHolder delegate;
    public final boolean allMustSucceed;
    public final AtomicInteger remaining;
    public FutureCompleter completer;
    public ArrayList results;

    public AggregateFuture(ArrayList futures, boolean allMustSucceed, TaskExecutor executor) {
        this.futures = futures;
        this.allMustSucceed = allMustSucceed;
        this.results = new ArrayList(futures.size());
        this.remaining = new AtomicInteger(futures.size());
        this.delegate = FutureAdapter.getFuture(new ResolverLambda(this, 15));
        this.addListener(new ListenerLambda(this, 9), Executors2.listenerExecutor());
        if (this.futures.isEmpty()) {
            // No collectors get attached when there are no inputs, so the result is set here as an
            // empty list.
            completer.set(new ArrayList(this.results));
            return;
        }
        // One null slot per input lets each collector write its result by index, whatever order
        // the inputs finish in.
        for (int index = 0; index < this.futures.size(); ++index) {
            this.results.add(null);
        }

        ArrayList list = this.futures;

        for (int i = 0; i < list.size(); ++i) {
            ListenableFuture future = (ListenableFuture) list.get(i);
            future.addListener(new ResultCollector(this, i, future), executor);
        }

    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        this.delegate.future.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        ArrayList ref = this.futures;
        if (ref != null) {
            ArrayList list = ref;

            // Cancelling the aggregate first cancels every input, then the delegate whose state
            // isCancelled reports.
            for (Object o : list) {
                ListenableFuture future = (ListenableFuture) o;
                future.cancel(mayInterruptIfRunning);
            }

        }

        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        ArrayList ref = this.futures;
        // Before reading the delegate, this waits on each unfinished input in order. Error and
        // InterruptedException propagate, but other failures are not thrown here, and the final
        // delegate get decides the outcome. When allMustSucceed is set, the first failure stops
        // the waiting.
        if (ref != null && !this.isDone()) {
            outer:
            for (Object element : ref) {
                ListenableFuture f = (ListenableFuture) element;

                while (true) {
                    if (f.isDone()) {
                        break;
                    }
                    try {
                        f.get();
                    } catch (Error error) {
                        throw error;
                    } catch (InterruptedException error) {
                        throw error;
                    } catch (Throwable error) {
                        if (this.allMustSucceed) {
                            break outer;
                        }
                    }
                }
            }
        }

        // Get and return result directly from delegate future
        return (List) delegate.future.get();

    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.delegate.future.isDone();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Unlike get(), the timed form waits only on the delegate, without first waiting on the
        // inputs.
        return (List) this.delegate.future.get(timeout, unit);
    }
}

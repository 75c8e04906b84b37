/*
 * Async function whose behavior depends on kind, with first and second holding that kind's inputs.
 * Kind 0 asks owner.d's p1e to run a v8e. Kind 1 chains a series of futures that starts from the
 * tce state, and each step is wrapped as a kind-3 function. Kind 2 records the value on a j01
 * holder and passes it on through FutureHelpers.d. Every other kind sets the stored aee context
 * around a call to the wrapped function and then restores the previous one.
 */
package unnamed;

import android.net.Uri;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChainedAsyncFunction implements lo0 {
    /**
     * Kinds 0, 1 and 2 pick their own branch in apply. Any other value takes the default branch,
     * but only exactly 3 gets the propagating= text in toString.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public ChainedAsyncFunction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final ListenableFuture apply(Object obj) throws IOException {
        switch (this.kind) {
            case 0:
                x8e owner = (x8e) this.first;
                h9e target = (h9e) this.second;
                // The input is only cast here; kind 0 does not use its value.
                Void ignored = (Void) obj;
                return ((p1e) owner.d.get()).a(new v8e(owner, target));
            case 1:
                List list = (List) this.first;
                tce state = (tce) obj;
                int size = list.size();
                ArrayList results = new ArrayList(size);
                Iterator iterator = list.iterator();
                // Any element in the list makes this branch throw, so the code below only runs
                // when the list is empty, with size 0.
                if (iterator.hasNext()) {
                    throw Diagnostics.e(iterator);
                }
                jce collector = new jce(this, results, size);
                int i = hee.a;
                aee context = ide.a();
                // The collector is wrapped as kind 3 with the context captured by ide.a() at this
                // point, so it runs under that context later.
                ChainedAsyncFunction wrapped = new ChainedAsyncFunction(context, collector, 3);
                j64 executor = j64.INSTANCE;
                ListenableFuture listenableFuture = FutureHelpers.e(state.a.e.g());
                sce step = new sce(state, wrapped, executor, 2);
                aee stepContext = ide.a();
                // The first step reads from state.a.e.g() and is chained on the executor
                // j64.INSTANCE, wrapped as kind 3 under its own captured context.
                aq transformed = FutureHelpers.f(listenableFuture, new ChainedAsyncFunction(stepContext, step, 3), executor);
                so5 fallback = new so5();
                int unused = os.M;
                // combined joins the transformed future with a so5 fallback. It is attached to
                // transformed through transformed.c before the final jce step is chained onto it.
                ns combined = new ns(transformed, fallback);
                transformed.c(combined, bmd.b(executor, combined));
                jce finisher = new jce(this, size, results);
                aee finishContext = ide.a();
                return FutureHelpers.f(combined, new ChainedAsyncFunction(finishContext, finisher, 3), executor);
            case 2:
                j01 holder = (j01) this.first;
                ms pending = (ms) this.second;
                // The holder's d future is read through FutureHelpers.b and its Uri is passed with
                // obj to holder.j(...) before pending is stored.
                holder.j((Uri) FutureHelpers.b((ListenableFuture) holder.d), obj);
                // The write to holder.j is done while holding holder.h's monitor.
                synchronized (holder.h) {
                    holder.j = pending;
                }
                return FutureHelpers.d(obj);
            default:
                aee propagated = (aee) this.first;
                zde scope = ide.c();
                // ide.b is called with propagated now and called again with the value it returns,
                // both after a normal return and when the delegate throws, so the earlier context
                // comes back on every path.
                aee previous = ide.b(scope, propagated);
                lo0 function = (lo0) this.second;
                ListenableFuture future;
                try {
                    future = function.apply(obj);
                    // A null result from the delegate becomes an IllegalStateException, which the
                    // catch below handles like any other failure.
                    if (future == null) {
                        throw new IllegalStateException("AsyncFunction should return a ListenableFuture instead of null.");
                    }
                } catch (Throwable error) {
                    try {
                        // Every failure goes to hde.a first. That Throwable, or whatever hde.a
                        // throws instead, is rethrown only after the previous context is restored.
                        hde.a(error);
                        throw error;
                    } catch (Throwable rethrown) {
                        ide.b(scope, previous);
                        throw rethrown;
                    }
                }
                ide.b(scope, previous);
                return future;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 3:
                // The capacity is 12 for "propagating=" plus 1 for '[' plus the delegate's length
                // plus 1 for ']'. For example, an empty delegate string gives exactly 14
                // characters.
                int length = ((lo0) this.second).toString().length();
                StringBuilder sb = new StringBuilder("propagating=".length() + 1 + length + 1);
                sb.append("propagating=[").append(((lo0) this.second).toString()).append("]");
                return sb.toString();
            default:
                return super.toString();
        }
    }
}

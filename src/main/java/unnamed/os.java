package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Applies L to the result of input future H and completes this future with the outcome.
 * getUninterruptibly blocks if run starts before H is done.
 */
public abstract class os extends ie5 implements Runnable {
    public static final int M = 0;
    /**
     * Must be set to {@code null} after the output future has completed since we no longer need the
     * reference.
     */
    public ListenableFuture H;
    /** The function that is being applied to the result of the input future. */
    public Object L;

    public os(ListenableFuture inputFuture, Object function) {
        inputFuture.getClass();
        this.H = inputFuture;
        function.getClass();
        this.L = function;
    }

    public abstract Object r(Object function, Object result) throws IOException;

    /**
     * Calls an apply method on an input and propagates the result either through the output as a
     * result, or as a caused exception.
     */
    @Override
    public final void run() {
        ListenableFuture localInputFuture = H;
        Object localFunction = L;
        // Nothing happens if either reference is already cleared by e() or by an earlier run, or
        // if the tp check on g holds. The non-short-circuit | evaluates all three.
        if (this.g instanceof tp | localInputFuture == null | localFunction == null) {
            return;
        }
        // H is cleared before reading the input, so only the local copy keeps it alive from here
        // on.
        this.H = null;
        // A cancelled input goes to p instead of being read.
        if (localInputFuture.isCancelled()) {
            p(localInputFuture);
            return;
        }
        Object arg;
        try {
            arg = FutureHelpers.getUninterruptibly(localInputFuture);
        } catch (CancellationException e) {
            cancel(false);
            return;
        } catch (ExecutionException e) {
            o(e.getCause());
            return;
        } catch (Exception e) {
            o(e);
            return;
        } catch (Error e) {
            o(e);
            return;
        }
        Object result;
        try {
            result = r(localFunction, arg);
        } catch (Throwable e) {
            // The interrupt flag is restored so code up the stack still sees it. L is cleared in
            // finally even if o throws.
            try {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                o(e);
            } finally {
                this.L = null;
            }
            return;
        }
        // L is dropped before s, so the function is not retained after completion.
        this.L = null;
        s(result);
    }

    /**
     * Sets the result of this {@code Future} to the given value.
     */
    public abstract void s(Object result);

    @Override
    public final void e() {
        // The input is cancelled only when H is still set and the tp check on g holds, passing
        // q(). Both references are cleared either way.
        Future localInputFuture = this.H;
        if (localInputFuture != null & this.g instanceof tp) {
            localInputFuture.cancel(q());
        }
        this.H = null;
        this.L = null;
    }

    @Override
    public final String m() {
        // With a function present, only the input and function text is returned. Otherwise the
        // input text is prefixed to the parent's text, or null is returned when the parent gives
        // none.
        String str = "";
        ListenableFuture localInputFuture = this.H;
        Object localFunction = this.L;
        String superString = super.m();
        if (localInputFuture != null) {
            str = "inputFuture=[" + localInputFuture + "], ";
        }
        if (localFunction != null) {
            return str + "function=[" + localFunction + "]";
        }
        if (superString != null) {
            return str.concat(superString);
        }

        return null;
    }
}

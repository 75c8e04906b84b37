/*
 * Cancellation handler that passes the cancel cause to a wrapped action. A compare-and-set on a
 * volatile int flag means that, of all repeated or concurrent onCancelled calls, only the first
 * one that wins the flag runs the action.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceInvokeHandler extends CompletionHandlerBase {
    // Guards the handler so that it runs at most once.
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceInvokeHandler.class, "_invoked$volatile");
    private volatile int _invoked$volatile;
    public final Action2 handler;

    @Override // unnamed.CompletionHandlerBase
    public final boolean isCancellable() {
        return true;
    }

    @Override // unnamed.CompletionHandlerBase
    public final void onCancelled(Throwable cause) {
        // Only one caller can move the flag from 0 to 1, and nothing resets it, so later calls do
        // nothing.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.handler.invoke(cause);
        }
    }

    public OnceInvokeHandler(Action2 handler) {
        this.handler = handler;
    }
}

/*
 * Singly linked node pairing a Runnable with the Executor to run it on; next is its only mutable
 * field.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallbackNode {

    /**
     * Shared sentinel built by the no-argument constructor, so its task and executor are both
     * null.
     */
    public static final CallbackNode EMPTY = new CallbackNode();
    public final Executor executor;

    public final Runnable runnable;

    public CallbackNode next;

    public CallbackNode() {
        this.runnable = null;
        this.executor = null;
    }

    public CallbackNode(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}

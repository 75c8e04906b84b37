/*
 * Singly linked node that pairs a Runnable with the Executor to run it on. next is its only
 * mutable field.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RunnableNode {
    /**
     * Shared node with no runnable and no executor.
     */
    public static final RunnableNode EMPTY = new RunnableNode(null, null);
    public RunnableNode next;
    public final Runnable runnable;
    public final Executor executor;

    public RunnableNode(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}

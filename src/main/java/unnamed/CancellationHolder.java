/*
 * Holds a cancellation cause and offers two shared instances whose creation depends on a debug
 * flag.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancellationHolder {
    public static CancellationHolder DEFAULT;
    public static CancellationHolder STACK_FREE;
    public final Throwable cause;

    static {
        // With RECOVER_STACK_TRACES set, both shared instances stay null; otherwise each is a
        // separate holder with a null cause.
        if (DebugFlags.RECOVER_STACK_TRACES) {
            STACK_FREE = null;
            DEFAULT = null;
        } else {
            STACK_FREE = new CancellationHolder(null);
            DEFAULT = new CancellationHolder(null);
        }
    }

    public CancellationHolder(CancellationException cancellationException) {
        this.cause = cancellationException;
    }
}

/*
 * Forwards every logging call to whichever LoggingPlatform the delegate reference currently holds;
 * DEFAULT starts with NoOpProvider.instance.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

public final class DelegatingLogger extends LoggingPlatform {

    public static final DelegatingLogger DEFAULT = new DelegatingLogger(NoOpProvider.instance);

    /**
     * Read afresh on each call, so swapping the platform stored here redirects later calls without
     * locking; it must hold a LoggingPlatform or the casts fail.
     */
    public final AtomicReference delegate;

    public DelegatingLogger(LoggingPlatform initialDelegate) {
        this.delegate = new AtomicReference<>(initialDelegate);
    }

    @Override
    public final void handle(String message, Level level, boolean enabled) {
        ((LoggingPlatform) this.delegate.get()).handle(message, level, enabled);
    }

    @Override
    public final LogBackend getBackend() {
        return ((LoggingPlatform) this.delegate.get()).getBackend();
    }

    @Override
    public final LogContext getContext() {
        return ((LoggingPlatform) this.delegate.get()).getContext();
    }
}

/*
 * Wraps a Response so that reads fail once the wrapper is cancelled. cancel closes the response
 * and records an IOException in the volatile closed field, and getChannel and hasAtLeast then
 * rethrow that exception instead of touching the response. isEmptyNow skips the check and always
 * asks the response directly.
 */
package unnamed;

import java.io.IOException;

public final class ChannelWrapper implements ParseState {
    public final Response channel;
    /**
     * Null until cancel runs; volatile so a cancel on one thread is seen by readers on another.
     */
    private volatile ClosedCause closed;

    public ChannelWrapper(Response channel) {
        this.channel = channel;
    }

    @Override
    public final Response getChannel() {
        try {
            Throwable cause = getCloseCause();
            if (cause != null) throw cause;
            return this.channel;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final Object hasAtLeast(int count, Continuation2 continuation) {
        try {
            Throwable cause = this.getCloseCause();
            if (cause != null) {
                throw cause;
            } else {
                // Answers at once from a snapshot; the continuation is not used, so this never
                // suspends. Example: a snapshot count of 3 with count 4 gives false.
                return this.channel.snapshot().count >= count;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final boolean isEmptyNow() {
        return this.channel.isEmpty();
    }

    @Override
    public final Throwable getCloseCause() {
        ClosedCause c = this.closed;
        return c != null ? c.getCause() : null;
    }

    @Override
    public final void cancel(Throwable throwable) {
        try {
            // A repeated cancel returns here and leaves the first recorded cause in place.
            if (this.closed != null) return;
            this.channel.close();
            String msg = throwable.getMessage();
            // A throwable without a message still produces a readable cause.
            if (msg == null) {
                msg = "Channel was cancelled";
            }
            IOException ioException = new IOException(msg, throwable);
            this.closed = new ClosedCause(ioException);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

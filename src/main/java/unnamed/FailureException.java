package unnamed;

import java.io.IOException;

public final class FailureException extends RuntimeException {
    /**
     * This field is separate from the Throwable cause. getCause() still returns the IOException
     * passed to super.
     */
    public final FailureInfo cause;

    /**
     * Creates a new exception carrying the given {@link FailureInfo}.
     *
     * @param header  the detail message
     * @param cause   the underlying I/O error
     * @param cause2  the failure information kept by this exception
     */
    public FailureException(String header, IOException cause, FailureInfo cause2) {
        super(header, cause);
        this.cause = cause2;
    }

    /**
     * No message and no Throwable cause are set.
     */
    public FailureException(FailureInfo cause) {
        this.cause = cause;
    }
}

package channels;

/**
 * Thrown when connection failures occur.
 */

final public class ConnectionFailureException extends ConnectionException {

    /**
     * Carries the underlying failure as its cause so callers can inspect it.
     */
    public ConnectionFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}

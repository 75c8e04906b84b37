package channels;

/**
 * Exception thrown when connection operation fails potentially.
 */
public final class ConnectionStateException extends IllegalStateException {
    /**
     * Unchecked, so callers need no throws clause and catch (RuntimeException) catches it.
     */
    public ConnectionStateException(String message) {
        super(message);
    }
}

/*
 * IllegalStateException subtype carrying only a message, so handlers for IllegalStateException
 * catch it too.
 */
package unnamed;

public final class InvalidStateException extends IllegalStateException {
    public InvalidStateException(String message) {
        super(message);
    }
}

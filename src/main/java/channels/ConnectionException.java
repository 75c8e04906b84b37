package channels;

/**
 * Base exception class for MQTT connection errors.
 */
public class ConnectionException extends Throwable {
    /**
     * Extends Throwable rather than Exception, so catch (Exception) does not catch it.
     */
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(String message) {
        this(message, null);
    }

}

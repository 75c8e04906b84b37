package channels;

/**
 * Base exception class for MQTT connection errors.
 */
public abstract class ConnectionException extends Throwable {
    /**
     * Extends Throwable rather than Exception, so catch (Exception) does not catch it.
     */
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

}

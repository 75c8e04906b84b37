/*
 * Unchecked exception carrying only a message, unlike the checked DeviceException.
 */
package app.device7;

public final class CommandException extends RuntimeException {
    public CommandException(String message) {
        super(message);
    }
}

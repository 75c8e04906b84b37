/*
 * Abstract checked exception, so only a subclass can be thrown. It carries just a message.
 */
package app.device7;

public abstract class DeviceException extends Exception {
    public DeviceException(String message) {
        super(message);
    }
}

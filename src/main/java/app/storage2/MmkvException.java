/*
 * Defines an unchecked exception that carries only a message.
 */
package app.storage2;

public class MmkvException extends RuntimeException {
    public MmkvException(String message) {
        super(message);
    }
}

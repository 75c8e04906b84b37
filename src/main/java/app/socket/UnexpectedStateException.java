/*
 * Concrete StateException that passes its message straight to the base class.
 */
package app.socket;

public class UnexpectedStateException extends StateException {
    public UnexpectedStateException(String message) {
        super(message);
    }
}

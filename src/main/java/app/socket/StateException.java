/*
 * Abstract IllegalStateException base that only forwards its message to the superclass.
 */
package app.socket;

public abstract class StateException extends IllegalStateException {
    public StateException(String message) {
        super(message);
    }
}

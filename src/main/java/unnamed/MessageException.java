/*
 * Concrete MessageExceptionBase that only forwards its message to the base constructor.
 */
package unnamed;

public final class MessageException extends MessageExceptionBase {

    public MessageException(String message) {
        super(message);
    }
}

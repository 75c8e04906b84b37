/*
 * ParseException subtype that only passes its message to the superclass.
 */
package unnamed;

public final class InvalidArgumentException extends ParseException {
    public InvalidArgumentException(String message) {
        super(message);
    }
}

/*
 * IllegalArgumentException subtype whose constructors take a message, a cause, or both, each
 * forwarded to the superclass.
 */
package time

public class DateTimeArgumentException : IllegalArgumentException {
    public constructor(message: String) : super(message)
    public constructor(cause: Throwable) : super(cause)
    public constructor(message: String, cause: Throwable) : super(message, cause)
}

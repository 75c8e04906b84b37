/*
 * RuntimeException subtype that always needs a cause, with an optional message.
 */
package time

public class DateTimeWrapperException : RuntimeException {
     public constructor(cause:Throwable):super(cause)
     public constructor(message: String, cause: Throwable): super(message, cause)
}

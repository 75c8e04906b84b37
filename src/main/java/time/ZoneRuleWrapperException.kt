/*
 * IllegalArgumentException subtype that can only be built by wrapping a cause.
 */
package time

public class ZoneRuleWrapperException(cause: Throwable) : IllegalArgumentException(cause)

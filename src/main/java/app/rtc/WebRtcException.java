/*
 * A checked exception type with no fields or constructors of its own.
 */
package app.rtc;

public final class WebRtcException extends Exception {
}

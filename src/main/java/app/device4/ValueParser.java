/*
 * Parses a string into a boxed Integer, a type that permits a null result.
 */
package app.device4;

public interface ValueParser {
    Integer parse(String value);
}

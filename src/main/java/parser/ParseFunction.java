/*
 * Parses input at an index, given the previously parsed value.
 */
package parser;

public interface ParseFunction {
    Object parse(Object previous, CharSequence input, int index);
}

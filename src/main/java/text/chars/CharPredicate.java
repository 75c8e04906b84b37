/*
 * Tests whether a symbol, passed as a String rather than a char, matches.
 */
package text.chars;

public interface CharPredicate {
    public abstract boolean matches(String symbol);
}

/*
 * Supplies a CharSet through a single getter.
 */
package text.chars;

public interface CharSetProvider {
    CharSet getCharSet();
}

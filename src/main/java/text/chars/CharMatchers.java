/*
 * Builds character sets from the \d pattern string. asciiChars returns the complement of that set,
 * and hexDigits unions it with the A to F and a to f ranges. Each call creates a fresh
 * StringCharSet.
 */
package text.chars;

public abstract class CharMatchers {

    public static final StringCharSet newCharSet() {
        return new StringCharSet("\\d");
    }

    public static final CharSet asciiChars() {
        return CharSets.complement(newCharSet());
    }

    public static final CharSet hexDigits() {
        return CharSets.union(CharSets.union(newCharSet(), CharSets.range('A', 'F')), CharSets.range('a', 'f'));
    }
}

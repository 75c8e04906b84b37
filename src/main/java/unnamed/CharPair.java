/*
 * An immutable pair of two characters, kept in final fields, extending AbstractPair.
 */
package unnamed;

public final class CharPair extends AbstractPair {
    public final char first;
    public final char second;

    public CharPair(char first, char second) {
        this.first = first;
        this.second = second;
    }
}

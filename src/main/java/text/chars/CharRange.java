/*
 * CharSet bounded by a start and an end character, exposed both as public final fields and through
 * getters. The constructor passes null to the superclass and stores both bounds exactly as given.
 */
package text.chars;

public final class CharRange extends CharSet {
    public final char start;
    public final char end;

    public CharRange(char start, char end) {
        super(null);
        this.start = start;
        this.end = end;
    }

    public final char getStart() {
        return this.start;
    }

    public final char getEnd() {
        return this.end;
    }
}

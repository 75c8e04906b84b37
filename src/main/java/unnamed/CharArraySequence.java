/*
 * Presents a char array as a CharSequence whose length is the public length field, initially the
 * array length.
 */
package unnamed;

public final class CharArraySequence implements CharSequence {
    public final char[] chars;
    public int length;

    public CharArraySequence(char[] chars) {
        this.chars = chars;
        this.length = chars.length;
    }

    public final char charAt(int index) {
        return this.chars[index];
    }

    public final int length() {
        return this.length;
    }

    public final CharSequence subSequence(int start, int end) {
        // The end is clamped to length, e.g. with length 5, subSequence(1, 9) asks fromRange for 1
        // to 5; charAt is not clamped and reads the array directly.
        return StringMatcher.fromRange(this.chars, start, Math.min(end, this.length));
    }

    public final String toString() {
        int length = this.length;
        return StringMatcher.fromRange(this.chars, 0, Math.min(length, length));
    }
}

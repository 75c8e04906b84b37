/*
 * Matches the input span from start to end against one fixed string, passing that string's length
 * and a description to c39.
 */
package unnamed;

public final class PredefinedStringMatcher extends c39 {
    public final String expected;

    public PredefinedStringMatcher(String expected) {
        super(expected.length(), "the predefined string ".concat(expected));
        this.expected = expected;
    }

    @Override
    public final d39 a(Object storage, CharSequence input, int start, int end) {
        input.getClass();
        String actual = input.subSequence(start, end).toString();
        String expected = this.expected;
        // Null means a match; a mismatch returns c20 with the expected string and 3.
        if (mn6.b(actual, expected)) {
            return null;
        }
        return new c20(expected, 3);
    }
}

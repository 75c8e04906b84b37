/*
 * Character matcher for which a(c) is always false, so no character matches. NONE is the shared
 * instance, and toString returns the description it was given.
 */
package unnamed;

public final class NoneMatcher extends p92 {
    public static final NoneMatcher NONE = new NoneMatcher("CharMatcher.none()");
    public final String description;

    public NoneMatcher(String description) {
        this.description = description;
    }

    @Override
    public final boolean a(char c) {
        return false;
    }

    @Override
    public final String toString() {
        return this.description;
    }
}

/*
 * Declares one predicate that reports whether two array lists match.
 */
package unnamed;

import java.util.ArrayList;

public interface ListMatcher {
    public abstract boolean matches(ArrayList first, ArrayList second);
}

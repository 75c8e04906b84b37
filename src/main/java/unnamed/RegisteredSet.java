/*
 * Keeps one shared, insertion-ordered set of entries for all subclasses.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class RegisteredSet {
    public static final LinkedHashSet entries = new LinkedHashSet();
}

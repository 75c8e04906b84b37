package unnamed;

import java.util.HashMap;

/**
 * Mutable holder for a name and a map of attributes.
 */
public final class NamedValues {
    public String name;
    public HashMap attributes;
}

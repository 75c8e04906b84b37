/*
 * Value wrapper around one ArrayList. equals, hashCode and toString all defer to the list, so two
 * instances are equal when their lists hold equal elements in the same order.
 */
package unnamed;

import java.util.ArrayList;

public final class PropertyGroups implements PropertyContainer {
    public final ArrayList values;

    public PropertyGroups(ArrayList values) {
        this.values = values;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof PropertyGroups && values.equals(((PropertyGroups) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "PropertyGroups(values=" + values + ")";
    }

}

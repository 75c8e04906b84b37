/*
 * Names a field and maps annotation classes to annotation instances for it. Two descriptors are
 * equal when both name and map match, and the hash combines both as 31 * name hash + map hash.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns a TaggedHolder started from the name, for building a descriptor that carries
     * properties.
     */
    public static TaggedHolder builder(String name) {
        return new TaggedHolder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    /**
     * Looks up the annotation stored under the given class and casts it; for a descriptor made by
     * of, the map is empty.
     */
    public final Annotation b(Class cls) {
        return (Annotation) this.properties.get(cls);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FieldDescriptor) {
            FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
            return this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Only the map's values are printed, not its class keys.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}

/*
 * Presents a map from string keys to v77 elements as a read-only Map. Lookups, size, the views,
 * equality and hashing all forward to the wrapped map. Each overridden mutating method throws
 * UnsupportedOperationException. A key that is not a String, or a value that is not a v77, is
 * treated as absent instead of being passed on.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

@mka(with = MapWrapperSerializer.class)
public final class ReadOnlyJsonObject extends v77 implements Map, ra7 {
    public static final ReadOnlyJsonObjectCompanion Companion = new ReadOnlyJsonObjectCompanion();

    public final Map content;

    /**
     * The given map is kept by reference: nothing is copied or checked here, so changes made
     * through the original reference show through this object.
     */
    public ReadOnlyJsonObject(Map content) {
        super();
        this.content = content;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object compute(Object key, BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object computeIfAbsent(Object key, Function mappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object computeIfPresent(Object key, BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean containsKey(Object key) {
        // A non-string key answers false without reaching the wrapped map, so containsKey(1) is
        // false whatever the map holds.
        if (!(key instanceof String)) {
            return false;
        } else {
            String name = (String)key;
            return this.content.containsKey(name);
        }
    }

    @Override
    public final boolean containsValue(Object value) {
        // Only a v77 value can match; any other value returns false without consulting the map.
        if (!(value instanceof v77)) {
            return false;
        } else {
            v77 element = (v77)value;
            return this.content.containsValue(element);
        }
    }

    @Override
    public final Set entrySet() {
        // The wrapped map's own view is returned, not a read-only wrapper around it; the same
        // holds for keySet and values.
        return this.content.entrySet();
    }

    @Override
    public final boolean equals(Object other) {
        // Equality is checked between the wrapped map and other, not this wrapper. hashCode also
        // forwards to the wrapped map, so the two stay consistent.
        return ObjectUtils.isEqual(this.content, other);
    }

    @Override
    public final Object get(Object key) {
        if (!(key instanceof String)) {
            return null;
        } else {
            String name = (String)key;
            // Returns null for a non-string key and for a missing one. The v77 cast means a stored
            // value of another type throws ClassCastException.
            return (v77)this.content.get(name);
        }
    }

    @Override
    public final int hashCode() {
        return this.content.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.content.isEmpty();
    }

    @Override
    public final Set keySet() {
        return this.content.keySet();
    }

    @Override
    public final Object merge(Object key, Object value, BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void putAll(Map from) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object putIfAbsent(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object replace(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean replace(Object key, Object oldValue, Object newValue) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void replaceAll(BiFunction function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return this.content.size();
    }

    @Override
    public final String toString() {
        // Joins the entries with commas inside braces using formatEntry, so entries a and b render
        // as {"a":x,"b":y}, where x and y are the values' own toString.
        return ListUtils.join(this.content.entrySet(), ",", "{", "}", ReadOnlyJsonObject::formatEntry, 24);
    }

    @Override
    public final Collection values() {
        return this.content.values();
    }

    // Renders one entry as "key":value.
    private static final CharSequence formatEntry(Object value) {
        // The key is cast to String and wrapped in quotes without escaping, so a quote inside a
        // key appears as is.
        Map.Entry entry = (Map.Entry)value;
        return "\"" + (String)entry.getKey() + "\":" + entry.getValue();
    }
}

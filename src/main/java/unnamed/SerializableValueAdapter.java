/*
 * CachedValueStore for CachedEntry values. fetch decodes a JSON element with the default format
 * and returns null on any failure. valuesDiffer compares only the value fields and treats a
 * missing entry as a null value. canReplace copies one field from the current entry into the
 * replacement and reports whether it copied anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SerializableValueAdapter extends CachedValueStore {
    @Override
    public final Object fetch(JsonElement element) {
        try {
            JsonFormat format = JsonFormat.DEFAULT;
            ReadOnlyJsonObject object = TestFailureCache.toJsonObject(element);
            return (CachedEntry) format.decodeFromJsonObject(CachedEntry.Companion.serializer(), object);
        }
        catch (Exception unused) {
            return null;
        }
    }

    @Override
    public final Action2 toSupplier() {
        return new ActionDispatcher2(this, 29);
    }

    @Override
    public final boolean valuesDiffer(Object obj, Object obj2) {
        CachedEntry entryA = (CachedEntry) obj;
        CachedEntry entryB = (CachedEntry) obj2;
        // Two null entries, or an entry whose value is null paired with a null entry, compare as
        // equal and do not differ.
        return !ObjectUtils.equal(entryA != null ? entryA.value : null, entryB != null ? entryB.value : null);
    }

    @Override
    public final boolean canReplace(Object obj, Object obj2) {
        CachedEntry current = (CachedEntry) obj;
        CachedEntry replacement = (CachedEntry) obj2;
        List<FieldCopyStep> actions = new ArrayList<>();
        FieldGetter fieldGetter = new FieldGetter(7);
        FieldSetter fieldSetter = new FieldSetter(20);
        // Holds a single getter and setter pair, so at most one field is copied.
        actions.add(new FieldCopyStep(fieldGetter, fieldSetter));
        // True when at least one field was copied into the replacement.
        boolean copied = false;
        for (FieldCopyStep copyField : actions) {
            // With no current entry nothing is copied, and canReplace returns false.
            if (current == null) {
                continue;
            }
            Object fieldValue = copyField.getter.invoke(current);
            // A null field value or a null replacement skips the copy, and that step does not
            // count.
            if (fieldValue != null && replacement != null) {
                copyField.setter.invoke(replacement, fieldValue);
                copied = true;
            }
        }
        return copied;
    }

    public SerializableValueAdapter(CacheKind cacheKind, Clock clock, Long duration, String name) {
        super(cacheKind, clock, duration, name);
    }
}

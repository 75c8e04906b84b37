/*
 * Decodes and compares cached ParsedState values. fetch decodes a JSON element with the default
 * format and yields null on any exception. Two values differ when their value fields are unequal
 * by TextEquality, with a null state counting as a null value. toSupplier wraps this store in a
 * ParsedStateSupplier with 0 as its second argument.
 */
package unnamed;

public final class ParsedStateComparator extends CachedValueStore {
    public ParsedStateComparator(CacheKind cacheKind, BufferPoolBuilder bufferPoolBuilder, Long defaultValue, String str) {
        super(cacheKind, bufferPoolBuilder, defaultValue, str);
    }

    @Override
    public final Object fetch(v77 element) {
        try {
            JsonFormat jsonFormat = JsonFormat.DEFAULT;
            ReadOnlyJsonObject readOnlyJsonObject = JsonFactory.asObject(element);
            return (ParsedState) jsonFormat.decode((xa7) ParsedState.Companion.serializer(), readOnlyJsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Action2 toSupplier() {
        return new ParsedStateSupplier(this, 0);
    }

    @Override
    public final boolean valuesDiffer(Object cached, Object obj2) {
        ParsedState parsedState = (ParsedState) cached;
        ParsedState parsedState2 = (ParsedState) obj2;
        return !TextEquality.equal(parsedState != null ? parsedState.value : null,
                parsedState2 != null ? parsedState2.value : null);
    }
}

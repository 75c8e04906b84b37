/*
 * Serializable wrapper around one list, with equality, hash and string form based on that list
 * alone.
 */
package unnamed;

import java.util.List;

@Serializable
public final class ListEventCountsResponse {
    public final List data;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListEventCountsResponse)) {
            return false;
        }
        ListEventCountsResponse that = (ListEventCountsResponse) other;
        if (!ObjectUtils.areEqual(this.data, that.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.data.hashCode();
    }

    @Override
    public final String toString() {
        return "ListEventCountsResponse(data=" + this.data + ")";
    }

    public static final ListEventCountsResponseCompanion Companion = new ListEventCountsResponseCompanion();
    /**
     * Element 0, the list, gets its serializer from a lazy holder created in PUBLICATION mode, so
     * it is built on first use.
     */
    public static final KSerializerLike[] childSerializers = {LazyFactory2.create(LazyMode.PUBLICATION, new SerializerSource(11))};


    /**
     * Bit 1 of seen marks the list as present. When the list is absent it becomes the shared
     * EmptyList instead of null, so hashCode gets a list rather than null.
     */
    public ListEventCountsResponse(int seen, List data) {
        if ((seen & 1) == 0) {
            EmptyList empty = EmptyList.INSTANCE;
            data = empty;
        }
        this.data = data;
    }
}

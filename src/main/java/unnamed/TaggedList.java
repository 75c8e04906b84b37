/*
 * Serializable pair of a title string and an items list, with null-safe field-by-field equality
 * and a JSON toString.
 */
package unnamed;

import java.util.List;

@Serializable
public final class TaggedList {
    public static final TaggedListCompanion Companion = new TaggedListCompanion();
    /**
     * Slot 0 creates the items serializer lazily in publication mode. Slot 1, for title, holds no
     * lazy serializer.
     */
    public static final Lazy[] childSerializers = {LazyFactory2.lazy(LazyMode.PUBLICATION, new ItemsSerializerFactory(18)), null};
    public List items;
    public String title;

    /**
     * The constructor takes title before items, the reverse of the field order.
     */
    public TaggedList(String title, List items) {
        this.items = items;
        this.title = title;
    }

    public TaggedList() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TaggedList)) {
            return false;
        }
        TaggedList taggedList = (TaggedList) obj;
        if (!ObjectUtils.areEqual(this.items, taggedList.items)) {
            return false;
        }
        return ObjectUtils.areEqual(this.title, taggedList.title);
    }

    @Override
    public final int hashCode() {
        List list = this.items;
        int i = 0;
        // The hash is 31 times the items hash plus the title hash, with null counted as 0, which
        // matches what equals compares.
        int hashCode = (list == null ? 0 : list.hashCode()) * 31;
        String str = this.title;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        Json json = Json.Default;
        // Encodes this object with the default Json instance and the companion's serializer.
        return json.encodeToString((KSerializer) Companion.serializer(), this);
    }
}

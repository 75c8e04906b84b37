/*
 * Wraps a required set of strings, and SERIALIZERS holds the single entry for that field. The mask
 * constructor accepts the set only when bit 1 of the mask is set. toString renders the object
 * through the format held in JsonFormatHolder.
 */
package unnamed;

import java.util.Set;

@mka
public final class TagSet {
    public static final TagSetCompanion Companion = new TagSetCompanion();
    public static final hh7[] SERIALIZERS = {vwc.d(uh7.PUBLICATION, new SetSerializerFactory(3))};
    public final Set<String> values;

    // bit 0 of the mask tells whether the values were present
    public TagSet(int i, Set set) {
        if (1 == (i & 1)) {
            this.values = set;
        } else {
            // With bit 0 clear, this passes the mask, the required bits 1 and the serializer's
            // descriptor to wxd.d.
            wxd.d(i, 1, TagSetSerializer.INSTANCE.d());
            throw null;
        }
    }

    @Override
    public final String toString() {
        z67 jsonFormat = JsonFormatHolder.json;
        jsonFormat.getClass();
        return jsonFormat.d((xa7) Companion.serializer(), this);
    }
}

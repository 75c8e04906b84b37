/*
 * Holds a name, a map from string keys to byte arrays, and an optional count and limit, all of
 * which may be null. The mask constructor keeps a field when its bit is set: 1 for the name, 2 for
 * the params, 4 for the count and 8 for the limit. The two-argument constructor reads its mask the
 * other way around and always leaves count and limit null. toString renders the record through a
 * shared format using the companion's serializer.
 */
package unnamed;

import java.util.Map;

@mka
public final class ParamsRecord {
    public static final ParamsRecordCompanion Companion = new ParamsRecordCompanion();
    /**
     * The entries are indexed by field position, and only index 1, the params map, has its own
     * serializer entry.
     */
    public static final hh7[] SERIALIZERS = {null, vwc.d(uh7.PUBLICATION, new MapSerializerFactory(9)), null, null};
    public final Integer count;
    public final Integer limit;

    public String name;
    public final Map<String, byte[]> params;

    // bits of the mask tell which fields were present
    public ParamsRecord(int i, String name, Map map, Integer count, Integer limit) {
        if ((i & 1) == 0) {
            this.name = null;
        } else {
            this.name = name;
        }
        if ((i & 2) == 0) {
            this.params = null;
        } else {
            this.params = map;
        }
        if ((i & 4) == 0) {
            this.count = null;
        } else {
            this.count = count;
        }
        if ((i & 8) == 0) {
            this.limit = null;
        } else {
            this.limit = limit;
        }
    }

    @Override
    public final String toString() {
        z67 jsonFormat = z67.d;
        jsonFormat.getClass();
        // Formats this record with the serializer taken from the companion.
        return jsonFormat.d((xa7) ParamsRecord.Companion.serializer(), this);
    }

    // set bits of the mask drop the matching argument
    public ParamsRecord(int i, String name, Map map) {
        // Here a set bit clears the argument, so a mask of 2 yields (name, null, null, null), the
        // opposite sense to the four-argument mask constructor.
        this((i & 1) != 0 ? null : name, (i & 2) != 0 ? null : map, null, null);
    }

    public ParamsRecord(String name, Map<String, byte[]> map, Integer count, Integer limit) {
        this.name = name;
        this.params = map;
        this.count = count;
        this.limit = limit;
    }
}

/*
 * Describes a key-value metadata store and merges two such stores into a TreeBuilder. merge starts
 * from the from cache, or from an empty builder, and then feeds every key of into through
 * mergeInto. mergeInto copies a key's metadata and value from its from argument, except for
 * SpecialKeys.MERGE_KEY, whose Metadata is combined field by field.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

public interface MergeableCache {
    Object getOrDefault(MetadataKey metadataKey, Object defaultValue);

    Set keySet();

    Object getValue(MetadataKey metadataKey);

    Set getChildKeys(MetadataKey metadataKey);

    Object put(MetadataKey metadataKey, MetadataValue metadataValue);

    boolean containsKey(MetadataKey metadataKey);

    void addListener(MetadataListener metadataListener);

    MetadataValue getMetadata(MetadataKey metadataKey);

    public static void mergeInto(TreeBuilder builder, MergeableCache into, MergeableCache from, MetadataKey key) {
        if (Objects.equals(key, SpecialKeys.MERGE_KEY)) {
            Metadata fromMeta = (Metadata) from.getOrDefault(key, null);
            Metadata intoMeta = into != null ? (Metadata) into.getOrDefault(key, null) : null;
            MetadataValue meta = from.getMetadata(key);
            // Under MERGE_KEY, a missing Metadata falls back to the other side's whole object.
            // When both exist, each of first, second and third comes from fromMeta unless it is
            // null, and from intoMeta otherwise.
            if (fromMeta == null) {
                fromMeta = intoMeta;
            } else if (intoMeta != null) {
                FirstValue a1 = intoMeta.first;
                SecondValue a2 = intoMeta.second;
                ThirdValue a3 = intoMeta.third;
                FirstValue a4 = fromMeta.first;
                if (a4 == null) {
                    a4 = a1;
                }
                SecondValue a5 = fromMeta.second;
                if (a5 == null) {
                    a5 = a2;
                }
                ThirdValue a6 = fromMeta.third;
                if (a6 == null) {
                    a6 = a3;
                }
                fromMeta = new Metadata(a4, a5, a6);
            }
            builder.put(key, meta, fromMeta);
            return;
        }
        builder.put(key, from.getMetadata(key), from.getValue(key));
    }

    static MergeResult merge(MergeableCache into, MergeableCache from) {
        // Two null caches give MergeResult.EMPTY; if only one side is null, that side is skipped.
        if (into == null && from == null) {
            return MergeResult.EMPTY;
        }
        TreeBuilder result = from != null ? TreeBuilder.from(from) : TreeBuilder.create();
        if (into != null) {
            for (MetadataKey key : (Set<MetadataKey>) into.keySet()) {
                // into is passed in mergeInto's from position. So for each of into's keys, into's
                // entry is what gets put, and from only fills null Metadata fields under
                // MERGE_KEY.
                mergeInto(result, from, into, key);
            }
        }
        return MergeResult.of(result);
    }
}

/*
 * Stores a map from String keys to sorted buckets of values in one flat array. The first
 * offsets[0] slots hold one immutable entry per key in key order, each valued by a BucketKeySet
 * over that key's range, and all values follow. The merging constructor walks both inputs' keys
 * like a merge sort: it copies a bucket whose key is in one map and merges the two sorted buckets
 * of a shared key. It then closes the gap that shared keys leave and trims oversized arrays.
 * hashCode and toString are cached, so the arrays must not change after construction.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SortedArrayMap extends AbstractMap {
    /**
     * The entries in key order, followed by the values of all keys.
     */
    public final Object[] entryArray;
    /**
     * offsets[0] is the number of keys; the values of key k lie in entryArray
     * from offsets[k] up to offsets[k + 1].
     */
    public final int[] offsets;
    public final BucketKeySet entries = new BucketKeySet(this, -1);
    public Integer cachedHashCode = null;
    public String cachedString = null;
    public static final IndexedComparator SIZE_HINT = new IndexedComparator(12);

    public SortedArrayMap(SortedArrayMap first, SortedArrayMap second) {
        int size = first.size();
        // valueIndex starts past room for every key of both maps, an upper bound on the merged key
        // count because shared keys collapse into one.
        int valueIndex = second.size() + size;
        // offsets[size()] is the end of a map's last bucket, so each term is that map's used
        // length, keys plus values, and the sum bounds the merged array.
        int capacity = first.offsets[first.size()] + second.offsets[second.size()];
        int offsetsLength = valueIndex + 1;
        Object[] merged = new Object[capacity];
        int[] mergedOffsets = new int[offsetsLength];
        // Keys go to the front; values start after room for every key of both maps
        mergedOffsets[0] = valueIndex;
        Map.Entry entryA = first.getEntryAt(0);
        Map.Entry entryB = second.getEntryAt(0);
        int indexB = 0;
        int indexA = 0;
        int keyIndex = 0;
        merge:
        while (entryA != null || entryB != null) {
            int nextKeyIndex = keyIndex + 1;
            if (entryA != null) {
                if (entryB != null) {
                    int compareTo = ((String) entryA.getKey()).compareTo((String) entryB.getKey());
                    if (compareTo == 0) {
                        indexB++;
                        indexA++;
                        String key = (String) entryA.getKey();
                        // Example: first {a: [1, 2]} and second {a: [2, 3], b: [4]} give
                        // valueIndex 3 and capacity 8. Shared a merges to 1, 2, 3 at slots 3 to 5,
                        // and b's 4 goes to slot 6. Closing the one-slot gap leaves keys at 0 and
                        // 1, values at 2 to 5, and offsets starting 2, 5, 6.
                        merged[keyIndex] = new AbstractMap.SimpleImmutableEntry<>(key, new BucketKeySet(this, keyIndex));
                        BucketKeySet valuesA = (BucketKeySet) entryA.getValue();
                        BucketKeySet valuesB = (BucketKeySet) entryB.getValue();
                        int posA = 0;
                        int posB = 0;
                        // Merge both sorted buckets, keeping one copy of values that compare equal
                        while (true) {
                            int endA = valuesA.end();
                            SortedArrayMap mapA = valuesA.map;
                            // When both buckets are used up, this key's end offset is recorded and
                            // the merge moves to the next key of each map, skipping the single-map
                            // code below.
                            if (posA >= endA - valuesA.start() && posB >= valuesB.end() - valuesB.start()) {
                                mergedOffsets[nextKeyIndex] = valueIndex;
                                entryA = first.getEntryAt(indexA);
                                entryB = second.getEntryAt(indexB);
                                keyIndex = nextKeyIndex;
                                continue merge;
                            }
                            int order;
                            if (posA == valuesA.end() - valuesA.start()) {
                                order = 1;
                            } else if (posB == valuesB.end() - valuesB.start()) {
                                order = -1;
                            } else {
                                order = 0;
                            }
                            if (order == 0) {
                                Object valueA = mapA.entryArray[valuesA.start() + posA];
                                Object valueB = valuesB.map.entryArray[valuesB.start() + posB];
                                order = ValueOrdering.COMPARATOR.compare(valueA, valueB);
                            }
                            Object next;
                            if (order < 0) {
                                next = mapA.entryArray[valuesA.start() + posA];
                                posA++;
                            } else {
                                next = valuesB.map.entryArray[valuesB.start() + posB];
                                posB++;
                                // On a tie B's copy is written and A's position also advances, so
                                // the value appears once.
                                if (order == 0) {
                                    posA++;
                                }
                            }
                            merged[valueIndex] = next;
                            valueIndex++;
                        }
                    }
                    // Only a positive result reaches here, meaning B's key is smaller, so its
                    // bucket is copied first.
                    if (compareTo >= 0) {
                        indexB++;
                        valueIndex = copyBucket(entryB, keyIndex, valueIndex, merged, mergedOffsets);
                        entryB = second.getEntryAt(indexB);
                    } else {
                        indexA++;
                        valueIndex = copyBucket(entryA, keyIndex, valueIndex, merged, mergedOffsets);
                        entryA = first.getEntryAt(indexA);
                    }
                } else {
                    indexA++;
                    valueIndex = copyBucket(entryA, keyIndex, valueIndex, merged, mergedOffsets);
                    entryA = first.getEntryAt(indexA);
                }
            } else {
                indexB++;
                valueIndex = copyBucket(entryB, keyIndex, valueIndex, merged, mergedOffsets);
                entryB = second.getEntryAt(indexB);
            }
            keyIndex = nextKeyIndex;
        }

        int valueStart = mergedOffsets[0];
        // Each shared key used one key slot instead of two, so gap counts the shared keys. Offsets
        // shift down by gap, and values move left to sit right after the last key.
        int gap = valueStart - keyIndex;
        // Keys present in both maps leave unused room between keys and values
        if (gap != 0) {
            for (int k = 0; k <= keyIndex; k++) {
                mergedOffsets[k] -= gap;
            }
            int used = mergedOffsets[keyIndex];
            int valueCount = used - keyIndex;
            Object[] compacted;
            // A fresh array is made only past the waste threshold. Otherwise values move within
            // the same array, which System.arraycopy handles for overlapping ranges.
            if (needsCompaction(capacity, used)) {
                compacted = new Object[used];
                System.arraycopy(merged, 0, compacted, 0, keyIndex);
            } else {
                compacted = merged;
            }
            System.arraycopy(merged, valueStart, compacted, keyIndex, valueCount);
            merged = compacted;
        }
        this.entryArray = merged;
        int offsetsUsed = mergedOffsets[0] + 1;
        this.offsets = needsCompaction(offsetsLength, offsetsUsed) ? Arrays.copyOf(mergedOffsets, offsetsUsed) : mergedOffsets;
    }

    /**
     * Whether an array of the given capacity wastes enough room to be trimmed to the used length.
     */
    public static boolean needsCompaction(int capacity, int used) {
        // True only above 16 slots with under 90% used; for example, capacity 20 with 17 used
        // gives 180 > 170, true, while 18 used gives 180 > 180, false.
        return capacity > 16 && capacity * 9 > used * 10;
    }

    public final int copyBucket(Map.Entry entry, int keyIndex, int valueIndex, Object[] merged, int[] mergedOffsets) {
        BucketKeySet values = (BucketKeySet) entry.getValue();
        // Copies the bucket unchanged into the merged array and writes its key entry pointed at
        // this map. It returns the index after the copied values.
        int count = values.end() - values.start();
        System.arraycopy(values.map.entryArray, values.start(), merged, valueIndex, count);
        String key = (String) entry.getKey();
        merged[keyIndex] = new AbstractMap.SimpleImmutableEntry<>(key, new BucketKeySet(this, keyIndex));
        int end = valueIndex + count;
        mergedOffsets[keyIndex + 1] = end;
        return end;
    }

    @Override
    public final int hashCode() {
        if (this.cachedHashCode == null) {
            this.cachedHashCode = super.hashCode();
        }

        return this.cachedHashCode;
    }

    @Override
    public final Set entrySet() {
        return (Set) this.entries;
    }

    @Override
    public final String toString() {
        if (this.cachedString == null) {
            this.cachedString = super.toString();
        }

        return this.cachedString;
    }

    public final Map.Entry getEntryAt(int index) {
        // Null past the last key is the signal that ends the merge loop for that map.
        if (index < this.offsets[0]) {
            return (Map.Entry) this.entryArray[index];
        }
        return null;
    }

    /**
     * Builds the empty map: no keys, no values, and offsets {0} meaning zero keys.
     */
    public SortedArrayMap() {
        super();
        List list = Collections.EMPTY_LIST;
        Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            throw KotlinOutlines.unexpectedElement(iterator);
        }
        int size = list.size();
        Object[] keys = new Object[size];
        Iterator valueIterator = list.iterator();
        if (valueIterator.hasNext()) {
            throw KotlinOutlines.unexpectedElement(valueIterator);
        }
        int[] emptyOffsets = {0};
        this.entryArray = needsCompaction(size, 0) ? Arrays.copyOf(keys, 0) : keys;
        this.offsets = emptyOffsets;
    }
}

/*
 * Works on a repeated-list field that is read and written at a raw memory offset inside a message
 * object: it can freeze the list, merge another message's list into it, or swap in a growable copy
 * before writes.
 */
package unnamed;

import java.util.List;

public final class ListSchema extends SchemaBase {
    @Override
    public final void makeImmutable(long memoryOffset, Object message) {
        ((MutableListBase) (RepeatedList) UnsafeHolder.unsafe.getObject(memoryOffset, message)).isMutable = false;
    }

    @Override
    public final void mergeFrom(long memoryOffset, Object message, Object other) {
        UnsafeAccessor unsafe = UnsafeHolder.unsafe;
        RepeatedList listA = (RepeatedList) unsafe.getObject(memoryOffset, message);
        RepeatedList listB = (RepeatedList) unsafe.getObject(memoryOffset, other);

        int sizeA = listA.size();
        int sizeB = listB.size();
        RepeatedList merged;
        if (sizeA > 0 && sizeB > 0) {
            boolean mutableA = ((MutableListBase) listA).isMutable;
            if (!mutableA) {
                // A frozen list is first copied with room for both lists, so the frozen list
                // itself is never modified by addAll.
                listA = listA.mutableCopyWithCapacity(sizeA + sizeB);
            }
            List target = listA;
            target.addAll(listB);
            merged = (RepeatedList) target;
        } else {
            // When either side is empty, no copy is made. The non-empty list is stored, or listB
            // when both are empty, so message may then share other's list instance.
            merged = (sizeA > 0) ? listA : listB;
        }
        UnsafeHolder.putObject(memoryOffset, message, merged);
    }

    @Override
    public final List ensureMutableList(long memoryOffset, Object message) {
        RepeatedList pl = (RepeatedList) UnsafeHolder.unsafe.getObject(memoryOffset, message);
        boolean isMutable = ((MutableListBase) pl).isMutable;
        if (!isMutable) {
            int size = pl.size();
            // An empty frozen list gets capacity 10, otherwise double its size; for example, 6
            // elements give a copy with capacity 12.
            int newSize = size == 0 ? 10 : size * 2;
            RepeatedList copy = pl.mutableCopyWithCapacity(newSize);
            UnsafeHolder.putObject(memoryOffset, message, copy);
            pl = copy;
        }
        return pl;
    }
}

package unnamed;

public final class ProtoListUtil {

    // Replaces an immutable list field with a growable copy before returning it.
    public static ProtoList ensureMutable(long offset, Object message) {
        ProtoList list = (ProtoList) UnsafeAccess.MEMORY.getObject(offset, message);
        if (!((ArrayProtoList) list).mutable) {
            ArrayProtoList arrayList = (ArrayProtoList) list;
            int size = arrayList.size;
            // Empty lists get capacity 10 and others double, so a list of 5 is copied with room
            // for 10.
            list = arrayList.mutableCopy(size == 0 ? 10 : size * 2);
            // Writing the copy back means later calls see a mutable list and skip copying.
            UnsafeAccess.putObject(offset, message, list);
        }
        return list;
    }
}

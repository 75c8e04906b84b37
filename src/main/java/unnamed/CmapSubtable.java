/*
 * Reads one entry of a list stored in a byte buffer, where each field is found through offsets
 * kept in the buffer itself. getTableView points a per-thread view at the entry chosen by
 * entryIndex. getCodepoint and toString then read an id and a vector of 4-byte codepoints through
 * that view. Since the view object is reused, each getTableView call on a thread moves the same
 * object to a new entry.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CmapSubtable {
    // One reusable entry view per thread.
    public static final ThreadLocal<MetadataEntry> tableCache = new ThreadLocal<>();
    public final TicketRequester buffer;
    public final int entryIndex;
    public volatile int cachedHash = 0;

    public CmapSubtable(TicketRequester buffer, int entryIndex) {
        this.buffer = buffer;
        this.entryIndex = entryIndex;
    }

    /**
     * A zero field offset means the vector is absent and gives 0. The int at the field is a
     * relative offset to the vector, and adding 4 skips its length prefix. Element i then sits at
     * start + 4*i, so i = 2 reads 8 bytes past the first element.
     */
    public final int getCodepoint(int i) {
        FlatTable table = getTableView();
        int offset = table.fieldOffset(16);
        if (offset != 0) {
            ByteBuffer byteBuffer = (ByteBuffer) table.data;
            int vectorField = offset + table.tablePosition;
            return byteBuffer.getInt(i * 4 + (byteBuffer.getInt(vectorField) + vectorField + 4));
        }
        return 0;
    }

    public final MetadataEntry getTableView() {
        ThreadLocal<MetadataEntry> threadLocal = tableCache;
        MetadataEntry view = threadLocal.get();
        if (view == null) {
            view = new MetadataEntry();
            threadLocal.set(view);
        }
        // Slot 6 of the list holds a vector of relative offsets. Element entryIndex is read at
        // vectorStart + 4*entryIndex and added to its own position to find the entry.
        FlatTable list = (MetadataTable) buffer.metadataList;
        int offset = list.fieldOffset(6);
        // When the list lacks this field, the view keeps the position left by its last use on this
        // thread.
        if (offset != 0) {
            int vectorField = offset + list.tablePosition;
            int vectorStart = ((ByteBuffer) list.data).getInt(vectorField) + vectorField + 4;
            int elementField = this.entryIndex * 4 + vectorStart;
            int entryPosition = ((ByteBuffer) list.data).getInt(elementField) + elementField;
            ByteBuffer byteBuffer = (ByteBuffer) list.data;
            view.data = byteBuffer;
            if (byteBuffer != null) {
                view.tablePosition = entryPosition;
                // The entry's first int is subtracted from its position to reach its vtable, whose
                // leading short is stored as the vtable size.
                int vtable = view.vtableStart = entryPosition - byteBuffer.getInt(entryPosition);
                view.vtableSize = ((ByteBuffer) view.data).getShort(vtable);
                return view;
            }
            view.tablePosition = 0;
            view.vtableStart = 0;
            view.vtableSize = 0;
        }
        return view;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(", id:");
        FlatTable entry = getTableView();
        int idOffset = entry.fieldOffset(4);
        builder.append(Integer.toHexString(idOffset != 0 ? ((ByteBuffer) entry.data).getInt(idOffset + entry.tablePosition) : 0));
        builder.append(", codepoints:");
        FlatTable view = getTableView();
        int codepointsOffset = view.fieldOffset(16);
        int count;
        if (codepointsOffset != 0) {
            int vectorField = codepointsOffset + view.tablePosition;
            // Unlike getCodepoint, the length prefix is not skipped here: the int at vectorStart
            // is the element count that bounds the loop.
            int vectorStart = ((ByteBuffer) view.data).getInt(vectorField) + vectorField;
            count = ((ByteBuffer) view.data).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            builder.append(Integer.toHexString(getCodepoint(i)));
            builder.append(" ");
        }
        return builder.toString();
    }
}

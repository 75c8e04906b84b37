/*
 * Walks an ArrayMap2 by index and returns itself from next() as the current Map.Entry, so an entry
 * is only a cursor over the table and reflects whichever slot the iterator sits on. index starts
 * at -1 and lastIndex at size - 1; next() sets hasCurrent and remove() clears it. Every entry
 * accessor, equals and hashCode go to ErrorReporter.fail when hasCurrent is false. remove()
 * deletes the current slot and steps both counters back so iteration keeps pace with a table one
 * entry shorter.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapEntryIterator implements Iterator, Map.Entry
{
    public int index;
    public boolean hasCurrent;
    public int lastIndex;
    public final ArrayMap2 table;
    
    public MapEntryIterator(final ArrayMap2 table) {
        this.table = table;
        // lastIndex is captured once and changes only through remove(), so table changes made
        // elsewhere during iteration are not seen by hasNext().
        this.lastIndex = table.size - 1;
        this.index = -1;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (!this.hasCurrent) {
            ErrorReporter.fail("This container does not support retaining Map.Entry objects");
            return false;
        }
        if (o instanceof Map.Entry) {
            final Map.Entry mapEntry = (Map.Entry)o;
            // Matches any Map.Entry whose key and value equal the current slot's, each compared
            // through ObjectUtils.equal.
            if (ObjectUtils.equal(mapEntry.getKey(), this.table.keyAt(this.index)) && ObjectUtils.equal(mapEntry.getValue(), this.table.valueAt(this.index))) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final Object getKey() {
        if (this.hasCurrent) {
            return this.table.keyAt(this.index);
        }
        ErrorReporter.fail("This container does not support retaining Map.Entry objects");
        return null;
    }
    
    @Override
    public final Object getValue() {
        if (this.hasCurrent) {
            return this.table.valueAt(this.index);
        }
        ErrorReporter.fail("This container does not support retaining Map.Entry objects");
        return null;
    }
    
    @Override
    public final boolean hasNext() {
        return this.index < this.lastIndex;
    }
    
    @Override
    public final int hashCode() {
        if (!this.hasCurrent) {
            ErrorReporter.fail("This container does not support retaining Map.Entry objects");
            return 0;
        }
        final Object key = this.table.keyAt(this.index);
        int hashCode = 0;
        int hashCode2;
        if (key == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = key.hashCode();
        }
        final Object value = this.table.valueAt(this.index);
        if (value != null) {
            hashCode = value.hashCode();
        }
        // Key hash XOR value hash, with null counted as 0; key hash 5 and value hash 3 give 6.
        return hashCode2 ^ hashCode;
    }
    
    @Override
    public final Object next() {
        if (this.hasNext()) {
            ++this.index;
            this.hasCurrent = true;
            return this;
        }
        // Calling next() when hasNext() is false goes to JsonErrorHelper.noSuchElement.
        JsonErrorHelper.noSuchElement();
        return null;
    }
    
    @Override
    public final void remove() {
        if (this.hasCurrent) {
            this.table.removeAt(this.index);
            // Removing at index 1 of 3 entries leaves index 0 and lastIndex 1, so the next call to
            // next() reads slot 1 again and hasNext() stops one step earlier.
            --this.index;
            --this.lastIndex;
            // Clearing hasCurrent makes a second remove() without an intervening next() go to
            // CameraErrors.illegalState.
            this.hasCurrent = false;
            return;
        }
        CameraErrors.illegalState();
    }
    
    @Override
    public final Object setValue(final Object o) {
        if (this.hasCurrent) {
            return this.table.setValueAt(this.index, o);
        }
        ErrorReporter.fail("This container does not support retaining Map.Entry objects");
        return null;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        // Built from getKey and getValue, so toString also fails through ErrorReporter when there
        // is no current entry.
        sb.append(this.getKey());
        sb.append("=");
        sb.append(this.getValue());
        return sb.toString();
    }
}

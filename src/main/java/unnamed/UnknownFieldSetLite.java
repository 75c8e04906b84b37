/*
 * Stores the unknown fields of a protocol buffer message as parallel arrays of tags and values,
 * with count marking how many entries are in use. Each tag packs a field number (tag >>> 3) and a
 * wire type (tag & 7), and the wire type decides how a value is sized and written. Entries can be
 * appended only while mutable is true. computeSerializedSize caches its total in memoizedSize, and
 * writeTo emits the entries in insertion order.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSetLite {
    /**
     * A shared empty set that is not mutable, so calling addField on it fails.
     */
    public static final UnknownFieldSetLite EMPTY = new UnknownFieldSetLite(0, new int[0], new Object[0], false);
    public int count;
    /**
     * A value of -1 means the size has not been computed yet.
     */
    public int memoizedSize = -1;
    public boolean mutable;
    public int[] tags;
    public Object[] values;

    public UnknownFieldSetLite(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    // Grows by half the current count, to at least 8 entries.
    public final void ensureCapacity(int minCapacity) {
        int[] currentTags = this.tags;
        if (minCapacity > currentTags.length) {
            int size = this.count;
            int half = size / 2;
            int grown = size + half;
            if (grown >= minCapacity) {
                minCapacity = grown;
            }
            if (minCapacity < 8) {
                minCapacity = 8;
            }
            this.tags = Arrays.copyOf(currentTags, minCapacity);
            this.values = Arrays.copyOf(this.values, minCapacity);
        }
    }

    /**
     * Tag 10 decodes to field 1 with wire type 2. Varints add the tag size plus the varint length,
     * fixed types add 8 or 4 bytes, and length-delimited values include their tag and length. Any
     * wire type other than 0, 1, 2, 3 or 5 is raised as invalid.
     */
    public final int computeSerializedSize() {
        int fieldSize;
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        for (int index = 0; index < this.count; index++) {
            int tag = this.tags[index];
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            if (wireType != 0) {
                if (wireType != 1) {
                    if (wireType != 2) {
                        if (wireType != 3) {
                            if (wireType != 5) {
                                ExceptionThrower.raise(ProtocolErrors.invalidWireType());
                                return 0;
                            }
                            ((Integer) this.values[index]).getClass();
                            fieldSize = CodedOutput.computeTagSize(fieldNumber) + 4;
                        } else {
                            // A group is framed by a start and an end tag.
                            fieldSize = CodedOutput.computeTagSize(fieldNumber) * 2 + ((UnknownFieldSetLite) this.values[index]).computeSerializedSize();
                        }
                    } else {
                        fieldSize = CodedOutput.computeBytesSize(fieldNumber, (ByteChunk) this.values[index]);
                    }
                } else {
                    ((Long) this.values[index]).getClass();
                    fieldSize = CodedOutput.computeTagSize(fieldNumber) + 8;
                }
                size += fieldSize;
            } else {
                long value = ((Long) this.values[index]).longValue();
                int tagSize = CodedOutput.computeTagSize(fieldNumber);
                int payloadSize = CodedOutput.computeUInt64SizeNoTag(value);
                size += payloadSize + tagSize;
            }
        }
        this.memoizedSize = size;
        return size;
    }

    /**
     * The tag must already combine the field number and wire type. Appending fails through
     * MutabilityErrors when the set is not mutable.
     */
    public final void addField(int tag, Object value) {
        if (this.mutable) {
            ensureCapacity(this.count + 1);
            int[] currentTags = this.tags;
            int index = this.count;
            currentTags[index] = tag;
            this.values[index] = value;
            this.count = index + 1;
            return;
        }
        MutabilityErrors.unsupported();
    }

    /**
     * An empty set writes nothing. A group is written between a start tag (wire type 3) and an end
     * tag (wire type 4), with the nested set written in between.
     */
    public final void writeTo(DelegateHolder2 writer) throws IOException {
        if (this.count != 0) {
            CodedOutput output = (CodedOutput) writer.target;
            FieldOrder order = FieldOrder.ASCENDING;
            for (int i = 0; i < this.count; i++) {
                int tag = this.tags[i];
                Object value = this.values[i];
                int fieldNumber = tag >>> 3;
                int wireType = tag & 7;
                if (wireType != 0) {
                    if (wireType != 1) {
                        if (wireType != 2) {
                            if (wireType != 3) {
                                if (wireType != 5) {
                                    UnknownFieldException.raise(ProtocolErrors.invalidWireType());
                                    return;
                                }
                                output.writeFixed32(fieldNumber, (Integer) value);
                            } else {
                                FieldOrder groupOrder = FieldOrder.ASCENDING;
                                output.writeTag(fieldNumber, 3);
                                ((UnknownFieldSetLite) value).writeTo(writer);
                                output.writeTag(fieldNumber, 4);
                            }
                        } else {
                            writer.writeTo(fieldNumber, (ByteChunk) value);
                        }
                    } else {
                        output.writeFixed64(fieldNumber, ((Long) value).longValue());
                    }
                } else {
                    output.writeUInt64(fieldNumber, ((Long) value).longValue());
                }
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof UnknownFieldSetLite)) {
            return false;
        }
        UnknownFieldSetLite other = (UnknownFieldSetLite) obj;
        int size = this.count;
        if (size != other.count) {
            return false;
        }
        int[] ownTags = this.tags;
        int[] otherTags = other.tags;
        for (int i = 0; i < size; i++) {
            if (ownTags[i] != otherTags[i]) {
                return false;
            }
        }
        Object[] ownValues = this.values;
        Object[] otherValues = other.values;
        int valueCount = this.count;
        for (int i = 0; i < valueCount; i++) {
            if (!ownValues[i].equals(otherValues[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int size = this.count;
        int index = 0;
        int result = (527 + size) * 31;
        int[] currentTags = this.tags;
        int valuesHash = 17;
        int tagsHash = 17;
        for (int i = 0; i < size; i++) {
            tagsHash = (tagsHash * 31) + currentTags[i];
        }
        int combined = (result + tagsHash) * 31;
        Object[] currentValues = this.values;
        int valueCount = this.count;
        while (index < valueCount) {
            valuesHash = (valuesHash * 31) + currentValues[index].hashCode();
            index++;
        }
        return combined + valuesHash;
    }
}

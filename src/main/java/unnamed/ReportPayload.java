/*
 * Holds a report message with a type, an item list, an optional title and an optional attachment
 * list, and supports serialization. The deserialization constructor checks presence bits before
 * assigning fields. The convenience constructor fixes the type to "report" and leaves the title
 * null. Equality compares all four fields, and toString renders the object as JSON through the
 * companion's serializer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

@Serializable3
public final class ReportPayload {
    public final String type;
    public final List items;
    public final String title;
    public final List attachments;


    // Deserialization constructor; seen is the bitmask of fields present in the input.
    public ReportPayload(int seen, String type, List items, String title, List attachments) {

        // Bits 1 and 2 (mask 3) mark type and items as required; for seen = 5 the masked value is
        // 1, not 3, so the missing-field error is raised.
        if (3 != (seen & 3)) {
            SerializationUtils.throwMissingFieldException(seen, 3, ReportPayloadSerializer.INSTANCE.getDescriptor());
            // Reached only if the helper returns; it also leaves the final fields unassigned on
            // this path without a compile error.
            throw null;
        } else {
            this.type = type;
            this.items = items;
            // Bit 4 marks the title and bit 8 the attachments; when a bit is clear the field is
            // null even if an argument was passed.
            if ((seen & 4) == 0) {
                this.title = null;
            } else {
                this.title = title;
            }

            if ((seen & 8) == 0) {
                this.attachments = null;
            } else {
                this.attachments = attachments;
            }
        }
    }

    public ReportPayload(ArrayList items, ArrayList attachments) {
        this.type = "report";
        this.items = (List) items;
        this.title = null;
        this.attachments = (List) attachments;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ReportPayload)) {
            return false;
        } else {
            ReportPayload that = (ReportPayload) other;
            if (!ObjectUtils.areEqual(this.type, that.type)) {
                return false;
            } else if (!ObjectUtils.areEqual(this.items, that.items)) {
                return false;
            } else if (!ObjectUtils.areEqual(this.title, that.title)) {
                return false;
            } else if (!ObjectUtils.areEqual(this.attachments, that.attachments)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Type and items are folded first through the combiner; title and attachments then add
        // nothing when they are null.
        int itemsHash = HashCombiner.combine(this.type.hashCode() * 31, 31, this.items);
        String title = this.title;
        int titleHash;
        if (title == null) {
            titleHash = 0;
        } else {
            titleHash = title.hashCode();
        }

        // The running sum is multiplied by 31 before attachments are added, so a null attachment
        // list leaves the result as this product.
        int result = (itemsHash + titleHash) * 31;
        List attachments = this.attachments;
        if (attachments != null) {
            return result + attachments.hashCode();
        }

        return result;
    }

    @Override
    public final String toString() {
        return (String) JsonFormatHolder.format.encodeToString((KSerializer<ReportPayload>) ReportPayload.Companion.serializer(), this);
    }

    public final static ReportPayloadCompanion Companion = new ReportPayloadCompanion();

    static {
        // Only the slots for the two list fields, items and attachments, get lazily built
        // serializers; the two string slots stay null.
        LazyMode mode =  LazyMode.PUBLICATION;
        childSerializers = new KSerializerLike[]{
                null,
                LazyFactory2.lazy(mode, new MapSerializerFactory(6)),
                null,
                LazyFactory2.lazy(mode, new MapSerializerFactory(7))};
    }

    public final static KSerializerLike[] childSerializers;
}

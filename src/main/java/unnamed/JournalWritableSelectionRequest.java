/*
 * Request body holding a list of book IDs and an optional version, checked when it is built from
 * decoded data. The constructor requires the bookIds element, sets a missing version to null, and
 * rejects an empty list or any blank entry.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

@Serializable3
public final class JournalWritableSelectionRequest {

    public static final JournalWritableSelectionRequestCompanion Companion = new JournalWritableSelectionRequestCompanion();

    /**
     * Holds a lazily created serializer for bookIds, while the null entry for version means no
     * special serializer is supplied.
     */
    public static final KSerializerLike[] childSerializers = {
        LazyFactory2.create(LazyMode.PUBLICATION, new BookIdsSerializer(4)), null
    };

    public final List bookIds;
    public final Long version;

    // used for serialization
    public JournalWritableSelectionRequest(int seen, List bookIds, Long version) {
        // Bit 1 unset means bookIds was absent from the input; for example, seen equal to 2
        // (version only) fails here.
        if (1 != (seen & 1)) {
            SerializationUtils.missingField(seen, 1, JournalWritableSelectionRequestSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.bookIds = bookIds;
        if ((seen & 2) == 0) {
            this.version = null;
        } else {
            this.version = version;
        }

        // The emptiness check comes before the per-entry scan, so an empty list is reported as
        // empty rather than as having blank values.
        if (bookIds.isEmpty()) {
            ErrorReporter.report("bookIds must not be empty");
            throw null;
        }

        if (!bookIds.isEmpty()) {
            for (Iterator iterator = bookIds.iterator(); iterator.hasNext(); ) {
                // Each entry is cast to String, so a non-string element fails with
                // ClassCastException instead of being reported.
                if (StringUtils.isBlank((String) iterator.next())) {
                    ErrorReporter.report("bookIds must not contain blank values");
                    throw null;
                }
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof JournalWritableSelectionRequest)) {
            return false;
        } else {
            JournalWritableSelectionRequest request = (JournalWritableSelectionRequest) other;

            if (!ObjectUtils.equal(bookIds, request.bookIds)) {
                return false;
            } else if (!ObjectUtils.equal(version, request.version)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines both fields, counting a null version as 0, which matches equals treating two
        // null versions as equal.
        int result = bookIds.hashCode();
        result = result * 31 + (version == null ? 0 : version.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "JournalWritableSelectionRequest(bookIds=" + bookIds + ", version=" + version + ")";
    }
}

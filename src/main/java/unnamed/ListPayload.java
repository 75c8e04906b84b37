/*
 * Wrapper around one serializable list of items; the list is null when bit 1 of the mask shows it
 * was absent. toString renders the object as JSON with the default format.
 */
package unnamed;

import java.util.List;

@Serializable3
public final class ListPayload {

    public static final ListPayloadCompanion Companion = new ListPayloadCompanion();
    /**
     * The single element uses a lazily created list serializer.
     */
    public static final KSerializerLike[] childSerializers = {LazyFactory2.create(LazyMode.PUBLICATION, new ItemListSerializer(16))};
    public final List items;

    public ListPayload(int seen, List items) {
        if ((seen & 1) == 0) {
            this.items = null;
            return;
        }
        this.items = items;
    }

    @Override
    public final String toString() {
        JsonFormat json = JsonFormat.DEFAULT;
        json.getClass();
        return json.encodeToString((KSerializer) ListPayload.Companion.serializer(), this);
    }
}

/*
 * Serializable model with a required text and optional start and end values, set by the
 * deserialization constructor from a presence mask.
 */
package unnamed;

@SerializableModel
public final class RequestPayload {

    public static final RequestPayloadCompanion Companion = new RequestPayloadCompanion();
    public final String text;
    public final Integer start;
    public final Integer end;

    // Deserialization constructor: each bit of mask marks a field that is present.
    public RequestPayload(int mask, String text, Integer start, Integer end) {
        // Bit 1 (text) is required; when it is clear, missingFields reports against the
        // serializer's descriptor.
        if (1 != (mask & 1)) {
            SerializationChecks.missingFields(mask, 1, RequestPayloadSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.text = text;
        // An absent field becomes null even if a value was passed, e.g. mask 5 keeps text and end
        // but sets start to null.
        if ((mask & 2) == 0) {
            this.start = null;
        } else {
            this.start = start;
        }
        if ((mask & 4) == 0) {
            this.end = null;
            return;
        }
        this.end = end;
    }
}

/*
 * Holds a label, count and value for a play request. The constructor takes the bit mask of fields
 * seen during decoding and refuses to build the object unless all three were present.
 */
package unnamed;

@Serializable
public final class PlayRequestPayload {
    public static final PlayRequestPayloadCompanion Companion = new PlayRequestPayloadCompanion();
    public static final DelegatingRequestHandler cachedSerializer = LazyFactory.create(new SwitchLambda(10));
    public final String label;
    public final int count;
    public final String value;

    public PlayRequestPayload(String label, int seenMask, int count, String value) {
        // Mask 7 means bits 1, 2 and 4 are all set. For example, mask 5 has bit 2 clear, so the
        // missing-field error is raised with seen mask 5 and required mask 7.
        if (7 != (seenMask & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 7, PlayRequestPayloadSerializer.INSTANCE.getDescriptor());
            // If the helper ever returns, throw null raises NullPointerException, so this branch
            // never goes on to assign the fields.
            throw null;
        } else {
            this.label = label;
            this.count = count;
            this.value = value;
        }
    }
}

/*
 * Response holding two optional values, enabled and count, which toString renders as JSON.
 */
package unnamed;

@Serializable
public final class OptionalFlagsResponse {
    public static final OptionalFlagsResponseCompanion Companion = new OptionalFlagsResponseCompanion();
    public final Boolean enabled;
    public final Integer count;

    /**
     * Bit 1 of i keeps enabled and bit 2 keeps count; a clear bit leaves that field null, so i = 2
     * keeps only count.
     */
    public OptionalFlagsResponse(int i, Boolean enabled, Integer count) {
        if ((i & 1) == 0) {
            this.enabled = null;
        } else {
            this.enabled = enabled;
        }
        if ((i & 2) == 0) {
            this.count = null;
        } else {
            this.count = count;
        }
    }

    @Override
    public String toString() {
        JsonFormat jsonFormat = JsonFormat.DEFAULT;
        // getClass() throws NullPointerException if DEFAULT is null, before encoding starts.
        jsonFormat.getClass();
        return jsonFormat.encodeToString((KSerializer) Companion.serializer(), this);
    }

    public OptionalFlagsResponse(Boolean enabled, Integer count) {
        this.enabled = enabled;
        this.count = count;
    }
}

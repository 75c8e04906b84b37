/*
 * Holds five numeric settings as an immutable serializable value and renders itself as JSON text.
 * When built from serialized data, only version is required, and the other four fields fall back
 * to 0 when absent.
 */
package unnamed;

@Serializable
public final class ChannelConfigPayload {
    public final int version;
    public final int revision;
    public final int build;
    public final short code;
    public final int timeout;

    // The second argument is not used; only the first field is set.
    public ChannelConfigPayload(int version, int ignored) {
        this(version, 0, 0, (short) 0, 0);
    }

    public ChannelConfigPayload(int version, int revision, int build, short code, int timeout) {
        this.version = version;
        this.revision = revision;
        this.build = build;
        this.code = code;
        this.timeout = timeout;
    }

    @Override
    public final String toString() {
        // toString encodes this object through the companion's serializer with the default JSON
        // format, so the output is JSON rather than a plain field listing.
        JsonFormat json = JsonFormat.DEFAULT;
        json.getClass();
        return json.encodeToString((KSerializer) ChannelConfigPayload.Companion.serializer(), this);
    }

    public static final ChannelConfigPayloadCompanion Companion = new ChannelConfigPayloadCompanion();

    /**
     * Used when rebuilding from serialized data. Bit 1 of seen marks version and is required; bits
     * 2, 4, 8 and 16 mark revision, build, code and timeout. Example: seen = 3 keeps version and
     * revision and zeroes build, code and timeout.
     */
    public ChannelConfigPayload(int seen, int version, int revision, int build, short code, int timeout) {
        if (1 != (seen & 1)) {
            SerializationUtils.throwMissingFieldException(seen, 1, ChannelConfigPayloadSerializer.INSTANCE.getDescriptor());
            throw null;
        }

        this.version = version;
        if ((seen & 2) == 0) {
            revision = 0;
        }
        this.revision = revision;
        if ((seen & 4) == 0) {
            build = 0;
        }
        this.build = build;
        if ((seen & 8) == 0) {
            code = 0;
        }
        this.code = code;
        if ((seen & 16) == 0) {
            timeout = 0;
        }
        this.timeout = timeout;
    }
}

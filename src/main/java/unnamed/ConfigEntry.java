/*
 * Holds one deserialized record. The constructor checks a presence bitmask before assigning the
 * fields, and toString renders the record as JSON through the shared format and the Companion
 * serializer.
 */
package unnamed;

@Serializable3
public final class ConfigEntry {
    public static final ConfigEntryCompanion Companion = new ConfigEntryCompanion();
    public final String label;
    public final long timestampMillis;
    public final String kind;
    public final EventDetails details;
    public final String note;

    public ConfigEntry(int seen, String label, long timestampMillis, String kind, EventDetails details, String note) {
        // Bits 0 to 3 mark the four required fields and all must be set, so seen 0x0f or 0x1f
        // passes while 0x07 is rejected. Bit 0x10 alone decides whether note is kept or left null.
        if (15 != (seen & 0xf)) {
            PluginExceptions.throwMissing(seen, 15, SerializableDeviceMomentUnhealthyReport.INSTANCE.getDescriptor());
            throw null;
        }
        this.label = label;
        this.timestampMillis = timestampMillis;
        this.kind = kind;
        this.details = details;
        if ((seen & 0x10) == 0) {
            this.note = null;
            return;
        }
        this.note = note;
    }

    @Override
    public String toString() {
        JsonFormat format = JsonFormatHolder.format;
        return format.encodeToString((TypeSerializer) Companion.serializer(), this);
    }
}

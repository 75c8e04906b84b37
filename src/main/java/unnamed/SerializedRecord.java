/*
 * Serializable record whose constructor takes a presence bitmask. code is required, while label
 * and config are optional and default to null. toString renders the record as JSON through the
 * companion serializer.
 */
package unnamed;

@Serializable
public final class SerializedRecord extends RecordBase {
    public static final SerializedRecordCompanionSerializer Companion = new SerializedRecordCompanionSerializer();
    public final ConfigValue config;
    public final int code;
    public final String label;

    public SerializedRecord(int seen, int code, String label, ConfigValue config) {
        int hasConfig = 1;
        // Bit 1 marks code; without it, throwMissingField is called and throw null ends the
        // constructor. For example, seen = 3 sets code and label and leaves config null.
        if (1 != (seen & 1)) {
            SerializationUtils.throwMissingField(seen, 1, PolymorphicSerializers.INSTANCE.getDescriptor());
            throw null;
        }
        this.code = code;
        if ((seen & 2) == 0) {
            this.label = null;
        } else {
            this.label = label;
        }
        if ((seen & 4) == 0) {
            hasConfig = 0;
        }
        if (hasConfig == 0) {
            this.config = null;
        } else {
            this.config = config;
        }
    }

    @Override
    public final String toString() {
        return JsonFormat.INSTANCE.encodeToString((KSerializer<Object>) Companion.serializer(), (Object) this);
    }
}

/*
 * Serializable log record holding a name, time, message and source. Its toString renders the
 * record as JSON through the shared JsonFormatHolder format and the companion's serializer.
 */
package unnamed;

@Serializable3
public final class JsonRecord {
    public final String name;
    public final long timeMillis;
    public final String message;
    public final RecordSource source;

    @Override
    public final String toString() {
        JsonFormat format = JsonFormatHolder.json;
        xa7 serializer = (xa7) Companion.serializer();
        return format.toJson(serializer, this);
    }


    public JsonRecord(int index, String name, long timeMillis, String message, RecordSource source) {
        // Mask 15 covers bits 0 to 3, one per field, and all four are required. For example, index
        // 7 lacks source's bit (value 8) and ends in throwMissingFields.
        if ((15 == (index & 15))) {
            this.name = name;
            this.timeMillis = timeMillis;
            this.message = message;
            this.source = source;
            return;
        }

        SerializationUtils.throwMissingFields(index, 15, JsonRecordSerializer.INSTANCE.d());
        throw null;
    }

    public static final JsonRecordCompanion Companion = new JsonRecordCompanion();
}

/*
 * Holds six nullable settings. The first constructor sets them directly. The deserialization
 * constructor keeps a passed value only when its presence bit is set and stores null otherwise.
 * Its text form is the JSON encoding of the object, produced through the companion's serializer.
 */
package unnamed;

@SerialModel
public final class OptionalSettings {
    /**
     * Supplies the serializer that toString hands to the JSON encoder.
     */
    public static final TopicSerializerHolder Companion = new TopicSerializerHolder();
    public final ModeSetting mode;
    public final Boolean enabled;
    public final Boolean autoStart;
    public final Integer timeoutMs;
    public final OptionSet options;
    public final String label;

    public OptionalSettings(ModeSetting mode, Boolean enabled, Boolean autoStart, Integer timeoutMs, OptionSet options, String label) {
        this.mode = mode;
        this.enabled = enabled;
        this.autoStart = autoStart;
        this.timeoutMs = timeoutMs;
        this.options = options;
        this.label = label;
    }

    /**
     * Deserialization constructor; each bit of {@code seen} tells whether the matching field was present.
     */
    public OptionalSettings(int seen, ModeSetting mode, Boolean enabled, Boolean autoStart, Integer timeoutMs, OptionSet options, String label) {
        // Bits map as mode 1, enabled 2, autoStart 4, timeoutMs 8, options 16, label 32. Example:
        // seen = 9 keeps mode and timeoutMs and sets the other four to null.
        if ((seen & 1) == 0) {
            this.mode = null;
        } else {
            this.mode = mode;
        }

        if ((seen & 2) == 0) {
            this.enabled = null;
        } else {
            this.enabled = enabled;
        }

        if ((seen & 4) == 0) {
            this.autoStart = null;
        } else {
            this.autoStart = autoStart;
        }

        if ((seen & 8) == 0) {
            this.timeoutMs = null;
        } else {
            this.timeoutMs = timeoutMs;
        }

        if ((seen & 16) == 0) {
            this.options = null;
        } else {
            this.options = options;
        }

        if ((seen & 32) == 0) {
            this.label = null;
        } else {
            this.label = label;
        }

    }

    @Override
    public String toString() {
        JsonFormat json = JsonFormatHolder.json;
        // Fails with a NullPointerException if the shared JSON instance is null.
        json.getClass();
        // The output format depends on that shared JSON configuration, for example on whether null
        // fields appear.
        return json.encodeToString((KSerializer) Companion.serializer(), this);
    }
}

/*
 * Serializable pair of Setting values with value equality. toString writes the standard JSON form
 * through the companion's serializer, and a field missing from decoded input becomes a new default
 * Setting.
 */
package unnamed;

@SerialModel
public final class DualSettings {

    public static final DualSettingsCompanion Companion = new DualSettingsCompanion();

    public final Setting first;

    public final Setting second;

    // Serialization constructor: fields not marked in the mask fall back to defaults.
    public DualSettings(int seen, Setting first, Setting second) {
        // Bit 1 marks first as present and bit 2 marks second. For example, seen = 2 keeps the
        // given second but replaces first with new Setting().
        this.first = (seen & 1) == 0 ? new Setting() : first;
        if ((seen & 2) == 0) {
            this.second = new Setting();
            return;
        }
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DualSettings)) {
            return false;
        }
        DualSettings settings = (DualSettings) other;
        if (!ObjectChecks.areEqual(this.first, settings.first)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.second, settings.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal pairs give equal hashes, 31 * first.hashCode() + second.hashCode(), which matches
        // equals comparing both fields.
        int result = this.first.hashCode() * 31;
        return this.second.hashCode() + result;
    }

    @Override
    public final String toString() {
        JsonCodec json = JsonCodecs.standard;
        return json.encodeToString((EncodingStrategy) Companion.serializer(), this);
    }

    public DualSettings() {
        Setting first = new Setting();
        Setting second = new Setting();
        this.first = first;
        this.second = second;
    }
}

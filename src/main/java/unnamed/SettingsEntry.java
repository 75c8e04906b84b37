/*
 * Immutable settings record of label, version and count, built by a serialization constructor that
 * checks required fields. equals and hashCode use all three fields. toString renders JSON through
 * the Companion serializer with JsonFormatHolder.DEFAULT.
 */
package unnamed;

@Serializable3
public final class SettingsEntry {
    public static final ConfigSerializerHolder Companion = new ConfigSerializerHolder();
    public final String label;
    public final int version;
    public final int count;

    /**
     * The bits of seen0 mark which fields are present: 1 for label, 2 for version and 4 for count.
     * The parameters come in the order version, count, label.
     */
    public SettingsEntry(int seen0, int version, int count, String label) {
        // label and count are required; version defaults to 1.
        if(5 != (seen0 & 5)) {
            SerializationUtils.throwMissingFieldException(seen0, 5, SettingsEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.label = label;
        // seen0 = 5 gives version 1, while seen0 = 7 keeps the passed version.
        if((seen0 & 2) == 0) {
            this.version = 1;
        } else {
            this.version = version;
        }
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof SettingsEntry)) {
            return false;
        }
        SettingsEntry other2 = (SettingsEntry)other;
        if(!ObjectUtils.areEqual(this.label, other2.label)) {
            return false;
        }
        if(this.version != other2.version) {
            return false;
        }
        return this.count == other2.count;
    }

    @Override
    public final int hashCode() {
        // The label's hash times 31 is combined with version by combineHash, then the hash of
        // count is added.
        int hash = this.label.hashCode() * 31;
        int combined = Diagnostics.combineHash(this.version, hash, 31);
        return Integer.hashCode(this.count) + combined;
    }

    @Override
    public final String toString() {
        JsonFormat format = JsonFormatHolder.DEFAULT;
        return format.encodeToString((KSerializer)Companion.serializer(), this);
    }
}

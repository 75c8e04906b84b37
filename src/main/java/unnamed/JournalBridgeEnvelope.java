/*
 * Serializable response wrapper holding an ok flag and an error. The one-argument constructor
 * always builds a failure with ok set to false. The mask constructor is the deserialization path
 * and requires both fields to have been read.
 */
package unnamed;

@Serializable3
public final class JournalBridgeEnvelope {
    public final boolean ok;
    public final JournalBridgeError error;

    public static final JournalBridgeEnvelopeCompanion Companion = new JournalBridgeEnvelopeCompanion();

    public JournalBridgeEnvelope(JournalBridgeError error) {
        this.ok = false;
        this.error = error;
    }

    /**
     * seen1 must have bit 0 (ok) and bit 1 (error) both set. With seen1 = 1 only ok was read, 1 &
     * 3 gives 1 rather than 3, and the missing-field error is raised.
     */
    public JournalBridgeEnvelope(int seen1, boolean ok, JournalBridgeError error) {
        if (3 != (seen1 & 3)) {
            SerializationUtils.throwMissingFieldException(seen1, 3, JournalBridgeEnvelopeSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.ok = ok;
        this.error = error;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof JournalBridgeEnvelope)) return false;
        JournalBridgeEnvelope journalbridgeenvelope = (JournalBridgeEnvelope) other;
        if (ok != journalbridgeenvelope.ok) return false;
        if (!ObjectUtils.equals(error, journalbridgeenvelope.error)) return false;
        return true;
    }

    public final int hashCode() {
        int result = Boolean.hashCode(this.ok);
        // Unlike equals, this calls error.hashCode() directly, so it needs a non-null error.
        result = 31 * result + error.hashCode();
        return result;
    }

    public final String toString() {
        return "JournalBridgeEnvelope(ok=" + ok + ", error=" + error + ")";
    }
}

/*
 * Serializable value holding a token and a timestamp. equals and hashCode cover both fields, and
 * toString renders the record as JSON.
 */
package unnamed;

@mka
public final class TokenRecord {
    public static final TokenRecordCompanion Companion = new TokenRecordCompanion();
    public final long timestampMillis;
    public final String token;

    public TokenRecord(int seenFields, String token, long timestampMillis) {
        // Both presence bits 0 and 1 must be set. For example, seenFields 1 lacks bit 1, so wxd.d
        // reports the missing field and the constructor does not complete.
        if (3 != (seenFields & 3)) {
            wxd.d(seenFields, 3, TokenRecordSerializer.INSTANCE.d());
            throw null;
        } else {
            this.timestampMillis = timestampMillis;
            this.token = token;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TokenRecord)) {
            return false;
        } else {
            TokenRecord record = (TokenRecord) other;
            if (this.timestampMillis != record.timestampMillis) {
                return false;
            } else if (!mn6.b(this.token, record.token)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Combines both fields, so records that are equal under equals share a hash.
        return this.token.hashCode() + Long.hashCode(this.timestampMillis) * 31;
    }

    /**
     * The string form is the JSON produced by the shared format with this class's serializer.
     */
    @Override
    public final String toString() {
        z67 json = JsonFormatHolder.json;
        xa7 serializer = (xa7) TokenRecord.Companion.serializer();
        json.getClass();
        return json.d(serializer, this);
    }
}

/*
 * Holds a string value and a numeric version as an immutable pair, built through a constructor
 * that requires both fields to be marked present. Equality, hashing and text output all use both
 * fields.
 */
package unnamed;

@mka
public final class ClientConfigurationLogBucket {
    public static final ClientConfigurationLogBucketCompanion Companion = new ClientConfigurationLogBucketCompanion();
    public final String value;
    public final long version;

    public ClientConfigurationLogBucket(int seen0, String value, long version) {
        // seen0 is a presence bitmask: bit 0 for value and bit 1 for version, so 3 means both
        // arrived. With seen0 = 1, 1 & 3 = 1, so wxd.d gets the mask, the required mask 3 and the
        // serializer descriptor; if that call returns, throw null raises a NullPointerException
        // and construction never finishes.
        if ((seen0 & 3) != 3) {
            wxd.d(seen0, 3, ClientConfigurationLogBucketSerializer.INSTANCE.d());
            throw null;
        }

        this.value = value;
        this.version = version;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            return true;
        } else if (!(other instanceof ClientConfigurationLogBucket)) {
            return false;
        } else {
            ClientConfigurationLogBucket that = (ClientConfigurationLogBucket) other;
            if (!mn6.b(this.value, that.value)) {
                result = false;
            } else if (this.version != that.version) {
                result = false;
            } else {
                result = true;
            }

            return result;
        }
    }

    @Override
    public final int hashCode() {
        // Worked example: a value hash of 10 and a version of 2 give 10 * 31 + 2 = 312.
        return this.value.hashCode() * 31 + Long.hashCode(this.version);
    }

    @Override
    public final String toString() {
        return "ClientConfigurationLogBucket(value=" + this.value + ", version=" + this.version + ")";
    }

}

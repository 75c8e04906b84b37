/*
 * Immutable, serializable record of ten properties of a remote file: an optional Integer age, a
 * required long contentLength, seven optional strings and a required boolean supportsRange. The
 * seenMask constructor receives a bit mask of the fields that were present, rejects the input if
 * either required field is missing and forces every absent optional field to null. The other
 * constructor assigns all ten values as given. equals, hashCode and toString all cover the same
 * ten fields.
 */
package unnamed;

@Serializable3
public final class HttpRemoteFileInfo {
    public final Integer age;
    public final long contentLength;
    public final String contentRange;
    public final String contentType;
    public final String connection;
    public final String date;
    public final String etag;
    public final String lastModified;
    public final String server;
    public final boolean supportsRange;
    public static final HttpRemoteFileInfoCompanion Companion;

    static {
        Companion = new HttpRemoteFileInfoCompanion();
    }

    /**
     * Mask bits follow constructor order: age 1, contentLength 2, contentType 4, contentRange 8,
     * connection 16, date 32, etag 64, lastModified 128, server 256, supportsRange 512.
     * contentType comes before contentRange here, although the fields are declared the other way
     * round.
     */
    public HttpRemoteFileInfo(int seenMask, Integer age, long contentLength, String contentType, String contentRange, String connection, String date, String etag, String lastModified, String server, boolean supportsRange) {
        super();
        // contentLength and supportsRange are required.
        if (514 != (seenMask & 0x202)) {
            SerializationUtils.throwMissingFields(seenMask, 514, HttpRemoteFileInfoSerializer.INSTANCE.getDescriptor());
            // Reached only if throwMissingFields returns; throw null then raises
            // NullPointerException, so construction never completes.
            throw null;
        }
        // An absent optional field becomes null even when a non-null argument was passed.
        if ((seenMask & 1) == 0) {
            this.age = null;
        } else {
            this.age = age;
        }
        this.contentLength = contentLength;
        if ((seenMask & 4) == 0) {
            this.contentType = null;
        } else {
            this.contentType = contentType;
        }
        if ((seenMask & 8) == 0) {
            this.contentRange = null;
        } else {
            this.contentRange = contentRange;
        }
        if ((seenMask & 16) == 0) {
            this.connection = null;
        } else {
            this.connection = connection;
        }
        if ((seenMask & 32) == 0) {
            this.date = null;
        } else {
            this.date = date;
        }
        if ((seenMask & 64) == 0) {
            this.etag = null;
        } else {
            this.etag = etag;
        }
        if ((seenMask & 128) == 0) {
            this.lastModified = null;
        } else {
            this.lastModified = lastModified;
        }
        if ((seenMask & 256) == 0) {
            this.server = null;
        } else {
            this.server = server;
        }
        this.supportsRange = supportsRange;
    }

    /**
     * Takes every field as given, with no presence mask and no required-field check.
     */
    public HttpRemoteFileInfo(Integer age, long contentLength, String contentType, String contentRange, String connection, String date, String etag, String lastModified, String server, boolean supportsRange) {
        this.age = age;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.contentRange = contentRange;
        this.connection = connection;
        this.date = date;
        this.etag = etag;
        this.lastModified = lastModified;
        this.server = server;
        this.supportsRange = supportsRange;
    }

    @Override // java.lang.Object
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof HttpRemoteFileInfo)) {
            return false;
        }
        HttpRemoteFileInfo other = (HttpRemoteFileInfo) object;
        // Fields are compared in constructor order, and the method returns at the first
        // difference; supportsRange is checked last.
        if (!ObjectUtils.equal(this.age, other.age)) {
            return false;
        }
        if (this.contentLength != other.contentLength) {
            return false;
        }
        if (!ObjectUtils.equal(this.contentType, other.contentType)) {
            return false;
        }
        if (!ObjectUtils.equal(this.contentRange, other.contentRange)) {
            return false;
        }
        if (!ObjectUtils.equal(this.connection, other.connection)) {
            return false;
        }
        if (!ObjectUtils.equal(this.date, other.date)) {
            return false;
        }
        if (!ObjectUtils.equal(this.etag, other.etag)) {
            return false;
        }
        if (!ObjectUtils.equal(this.lastModified, other.lastModified)) {
            return false;
        }
        if (!ObjectUtils.equal(this.server, other.server)) {
            return false;
        }
        return this.supportsRange == other.supportsRange;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Integer age = this.age;
        // The age hash, with null counted as 0, is multiplied by 31 and combined with
        // contentLength through HashUtils.combine. Each later field's hash is then added and the
        // sum multiplied by 31, and the hash of supportsRange is added last without a multiply.
        int hash = HashUtils.combine((age == null ? 0 : age.hashCode()) * 31, 31, this.contentLength);
        String contentType = this.contentType;
        hash = (hash + (contentType == null ? 0 : contentType.hashCode())) * 31;
        String contentRange = this.contentRange;
        hash = (hash + (contentRange == null ? 0 : contentRange.hashCode())) * 31;
        String connection = this.connection;
        hash = (hash + (connection == null ? 0 : connection.hashCode())) * 31;
        String date = this.date;
        hash = (hash + (date == null ? 0 : date.hashCode())) * 31;
        String etag = this.etag;
        hash = (hash + (etag == null ? 0 : etag.hashCode())) * 31;
        String lastModified = this.lastModified;
        hash = (hash + (lastModified == null ? 0 : lastModified.hashCode())) * 31;
        String server = this.server;
        hash = (hash + (server == null ? 0 : server.hashCode())) * 31;
        return Boolean.hashCode(this.supportsRange) + hash;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Prints the fields in constructor order, e.g. HttpRemoteFileInfo(age=null,
        // contentLength=10, contentType=null, ..., supportsRange=true).
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("HttpRemoteFileInfo(age=");
        stringBuilder.append(this.age);
        stringBuilder.append(", contentLength=");
        stringBuilder.append(this.contentLength);
        stringBuilder.append(", contentType=");
        stringBuilder.append(this.contentType);
        stringBuilder.append(", contentRange=");
        stringBuilder.append(this.contentRange);
        stringBuilder.append(", connection=");
        stringBuilder.append(this.connection);
        stringBuilder.append(", date=");
        stringBuilder.append(this.date);
        stringBuilder.append(", etag=");
        stringBuilder.append(this.etag);
        stringBuilder.append(", lastModified=");
        stringBuilder.append(this.lastModified);
        stringBuilder.append(", server=");
        stringBuilder.append(this.server);
        stringBuilder.append(", supportsRange=");
        stringBuilder.append(this.supportsRange);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}

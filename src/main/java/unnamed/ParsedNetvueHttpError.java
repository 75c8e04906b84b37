/*
 * Immutable value that holds a required ErrorCode2 and five optional fields: publicCode,
 * serverMessage, retryable, requestId and rawRet. equals, hashCode and toString all cover all six
 * fields.
 */
package unnamed;

public final class ParsedNetvueHttpError {
    /**
     * Must be non-null, because equals and hashCode call methods on it directly and would throw
     * NullPointerException.
     */
    public final ErrorCode2 error;
    public final String publicCode;
    public final String serverMessage;
    /**
     * A Boolean rather than a boolean, so it can be true, false or null.
     */
    public final Boolean retryable;
    public final String requestId;
    public final String rawRet;

    public ParsedNetvueHttpError(ErrorCode2 error, String publicCode, String serverMessage, Boolean retryable, String requestId, String rawRet) {
        super();
        this.error = error;
        this.publicCode = publicCode;
        this.serverMessage = serverMessage;
        this.retryable = retryable;
        this.requestId = requestId;
        this.rawRet = rawRet;
    }

    @Override // java.lang.Object
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ParsedNetvueHttpError)) {
            return false;
        }
        ParsedNetvueHttpError other = (ParsedNetvueHttpError) object;
        // error is compared with its own equals, and the other five fields with ObjectUtils.equal.
        if (!this.error.equals(other.error)) {
            return false;
        }
        if (!ObjectUtils.equal(this.publicCode, other.publicCode)) {
            return false;
        }
        if (!ObjectUtils.equal(this.serverMessage, other.serverMessage)) {
            return false;
        }
        if (!ObjectUtils.equal(this.retryable, other.retryable)) {
            return false;
        }
        if (!ObjectUtils.equal(this.requestId, other.requestId)) {
            return false;
        }
        if (!ObjectUtils.equal(this.rawRet, other.rawRet)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Each field's hash, with null counted as 0, is added and the running total multiplied by
        // 31; rawRet is added last without a multiply. With every optional field null, the result
        // is error.hashCode() * 31^5 in int arithmetic.
        int hash = this.error.hashCode() * 31;
        String publicCode = this.publicCode;
        hash = (hash + (publicCode == null ? 0 : publicCode.hashCode())) * 31;
        String serverMessage = this.serverMessage;
        hash = (hash + (serverMessage == null ? 0 : serverMessage.hashCode())) * 31;
        Boolean retryable = this.retryable;
        hash = (hash + (retryable == null ? 0 : retryable.hashCode())) * 31;
        String requestId = this.requestId;
        hash = (hash + (requestId == null ? 0 : requestId.hashCode())) * 31;
        String rawRet = this.rawRet;
        return hash + (rawRet != null ? rawRet.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Output has the form ParsedNetvueHttpError(error=..., publicCode=null, ..., rawRet=null),
        // with null values printed as null.
        StringBuilder builder = new StringBuilder();
        builder.append("ParsedNetvueHttpError(error=");
        builder.append(this.error);
        builder.append(", publicCode=");
        builder.append(this.publicCode);
        builder.append(", serverMessage=");
        builder.append(this.serverMessage);
        builder.append(", retryable=");
        builder.append(this.retryable);
        builder.append(", requestId=");
        builder.append(this.requestId);
        builder.append(", rawRet=");
        builder.append(this.rawRet);
        return builder.append(')').toString();
    }
}

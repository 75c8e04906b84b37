/*
 * Value pair made of an expected type and a response, and the constructor rejects null for either
 * one. Equality compares both fields with ObjectUtils.b, and the hash combines both fields.
 */
package unnamed;

public final class HttpResponseContainer {

    public final ConfigHolder expectedType;

    public final Object response;

    public HttpResponseContainer(ConfigHolder expectedType, Object response) {
        expectedType.getClass();
        response.getClass();
        this.expectedType = expectedType;
        this.response = response;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpResponseContainer other)) {
            return false;
        }
        if (!ObjectUtils.b(this.expectedType, other.expectedType)) {
            return false;
        }
        return ObjectUtils.b(this.response, other.response);
    }

    @Override
    public final int hashCode() {
        // The hash is expectedType hash * 31 + response hash. For example, hashes 2 and 5 give
        // 2*31 + 5 = 67.
        return this.response.hashCode() + (this.expectedType.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "HttpResponseContainer(expectedType=" + this.expectedType + ", response=" + this.response + ")";
    }
}

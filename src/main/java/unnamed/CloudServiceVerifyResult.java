/*
 * Immutable result holding an int status and an optional response, with value equality over both
 * fields. The two-argument constructor builds it directly; the mask constructor is used when
 * deserializing and checks which fields were present.
 */
package unnamed;

@mka
public final class CloudServiceVerifyResult {
    public static final CloudServiceVerifyResultCompanion Companion = new CloudServiceVerifyResultCompanion();
    public final int status;
    public final CloudServiceVerifyResponse response;

    public CloudServiceVerifyResult(int status, CloudServiceVerifyResponse response) {
        this.status = status;
        this.response = response;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudServiceVerifyResult)) {
            return false;
        }
        CloudServiceVerifyResult cloudServiceVerifyResult = (CloudServiceVerifyResult) other;
        // Responses are compared through mn6.b rather than equals directly, so two null responses
        // can match.
        return this.status == cloudServiceVerifyResult.status && mn6.b(this.response, cloudServiceVerifyResult.response);
    }

    @Override
    public final int hashCode() {
        // Combines status and response the usual 31-based way; for example, status 200 with a null
        // response gives 200 * 31 + 0 = 6200.
        int hash = Integer.hashCode(this.status) * 31;
        CloudServiceVerifyResponse response = this.response;
        return hash + (response == null ? 0 : response.hashCode());
    }

    @Override
    public final String toString() {
        return "VerifyCloudServiceCodeResult(status=" + this.status + ", response=" + this.response + ")";
    }

    // Used by the generated serializer; bit 0 marks status as present, bit 1 the response.
    public CloudServiceVerifyResult(int seenMask, int status, CloudServiceVerifyResponse response) {
        // Status is required: if bit 0 of the mask is clear, the helper is told the mask, the
        // required bit pattern and the descriptor, and construction does not complete.
        if (1 != (seenMask & 1)) {
            wxd.d(seenMask, 1, CloudServiceVerifyResultSerializer.INSTANCE.d());
            throw null;
        }
        this.status = status;
        // Response is optional; when bit 1 is clear the field is null whatever value was passed.
        if ((seenMask & 2) == 0) {
            this.response = null;
        } else {
            this.response = response;
        }
    }
}

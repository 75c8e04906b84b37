/*
 * Holds eight string fields of a decoded response. The constructor receives a bitmask of the
 * fields present in the input and throws through throwMissingFieldException unless every required
 * bit is set. requesterUdid, requesterUserAgent and requesterIpAddress become null whenever their
 * bits are clear, whatever value was passed. equals, hashCode and toString cover all eight fields
 * and treat those three as nullable.
 */
package unnamed;

@Serializable3
public final class QRCodeSSOInspectResponse {
    public final String sessionId;
    public final String requesterUcid;
    public final String requesterDisplayName;
    public final String requesterUdid;
    public final String requesterUserAgent;
    public final String requesterIpAddress;
    public final String status;
    public final String expiresAt;

    public QRCodeSSOInspectResponse(int seen, String sessionId, String requesterUcid, String requesterDisplayName,
                                    String requesterUdid, String requesterUserAgent, String requesterIpAddress,
                                    String status, String expiresAt) {
        // Bits 0-2, 6 and 7 are required; bits 3-5 are optional
        if (199 != (seen & 0xc7)) {
            // E.g. seen 0x07 lacks bits 6 and 7 (status and expiresAt), so 0x07 & 0xc7 is 7, not
            // 199, and construction fails.
            SerializationUtils.throwMissingFieldException(seen, 199, QRCodeSSOInspectResponseSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.sessionId = sessionId;
        this.requesterUcid = requesterUcid;
        this.requesterDisplayName = requesterDisplayName;
        // Bits 3, 4 and 5 (8, 0x10, 0x20) guard the optional fields; a clear bit forces null, so
        // seen 0xc7 leaves all three null.
        if ((seen & 8) == 0) {
            this.requesterUdid = null;
        } else {
            this.requesterUdid = requesterUdid;
        }
        if ((seen & 0x10) == 0) {
            this.requesterUserAgent = null;
        } else {
            this.requesterUserAgent = requesterUserAgent;
        }
        if ((seen & 0x20) == 0) {
            this.requesterIpAddress = null;
        } else {
            this.requesterIpAddress = requesterIpAddress;
        }
        // Taken as given, since bits 6 and 7 were checked above.
        this.status = status;
        this.expiresAt = expiresAt;
    }

    public static final QRCodeSSOInspectResponseCompanion Companion = new QRCodeSSOInspectResponseCompanion();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof QRCodeSSOInspectResponse)) return false;
        QRCodeSSOInspectResponse other = (QRCodeSSOInspectResponse) obj;
        // areEqual treats two nulls as equal, so responses that both lack the same optional fields
        // can still be equal.
        return Intrinsics.areEqual(sessionId, other.sessionId)
                && Intrinsics.areEqual(requesterUcid, other.requesterUcid)
                && Intrinsics.areEqual(requesterDisplayName, other.requesterDisplayName)
                && Intrinsics.areEqual(requesterUdid, other.requesterUdid)
                && Intrinsics.areEqual(requesterUserAgent, other.requesterUserAgent)
                && Intrinsics.areEqual(requesterIpAddress, other.requesterIpAddress)
                && Intrinsics.areEqual(status, other.status)
                && Intrinsics.areEqual(expiresAt, other.expiresAt);
    }

    @Override
    public final int hashCode() {
        // Required fields are hashed without null checks, while the optional three add 0 when
        // null; this keeps the hash in step with the null-tolerant equals.
        int result = sessionId.hashCode();
        result = result * 31 + requesterUcid.hashCode();
        result = result * 31 + requesterDisplayName.hashCode();
        result = result * 31 + (requesterUdid == null ? 0 : requesterUdid.hashCode());
        result = result * 31 + (requesterUserAgent == null ? 0 : requesterUserAgent.hashCode());
        result = result * 31 + (requesterIpAddress == null ? 0 : requesterIpAddress.hashCode());
        result = result * 31 + status.hashCode();
        return result * 31 + expiresAt.hashCode();
    }

    @Override
    public final String toString() {
        return "QRCodeSSOInspectResponse(sessionId=" + sessionId + ", requesterUcid=" + requesterUcid + ", requesterDisplayName=" + requesterDisplayName + ", requesterUdid=" + requesterUdid + ", requesterUserAgent=" + requesterUserAgent + ", requesterIpAddress=" + requesterIpAddress + ", status=" + status + ", expiresAt=" + expiresAt + ")";
    }
}

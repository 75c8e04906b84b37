/*
 * Serializable response holding connection credentials and a websocket description, and either one
 * may be null. Equality and hashing use both fields. The bitmask constructor keeps only the fields
 * whose presence bits are set.
 */
package unnamed;

@Serializable
public final class CreateParticipantConnectionResponse {
    public static final ResponseCompanion Companion = new ResponseCompanion();
    public final CredentialResponse connectionCredentials;
    public final WssUrlResponse webSocket;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CreateParticipantConnectionResponse)) {
            return false;
        }
        CreateParticipantConnectionResponse createParticipantConnectionResponse = (CreateParticipantConnectionResponse) obj;
        return Intrinsics.areEqual(this.connectionCredentials, createParticipantConnectionResponse.connectionCredentials) && Intrinsics.areEqual(this.webSocket, createParticipantConnectionResponse.webSocket);
    }

    @Override
    public final int hashCode() {
        CredentialResponse credentialResponse = this.connectionCredentials;
        // A null field hashes as 0, so a response with both fields null hashes to 0. Otherwise the
        // hash is 31 times the credentials hash plus the websocket hash.
        int iHashCode = (credentialResponse == null ? 0 : credentialResponse.hashCode()) * 31;
        WssUrlResponse wssUrlResponse = this.webSocket;
        return iHashCode + (wssUrlResponse != null ? wssUrlResponse.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CreateParticipantConnectionResponse(connectionCredentials=" + this.connectionCredentials + ", webSocket=" + this.webSocket + ")";
    }

    /**
     * Bit 0 of i marks connectionCredentials as present and bit 1 marks webSocket. For example, i
     * = 2 keeps only webSocket and sets connectionCredentials to null even when a value was passed
     * for it.
     */
    public CreateParticipantConnectionResponse(int i, CredentialResponse credentialResponse, WssUrlResponse wssUrlResponse) {
        if ((i & 1) == 0) {
            this.connectionCredentials = null;
        } else {
            this.connectionCredentials = credentialResponse;
        }
        if ((i & 2) == 0) {
            this.webSocket = null;
        } else {
            this.webSocket = wssUrlResponse;
        }
    }
}

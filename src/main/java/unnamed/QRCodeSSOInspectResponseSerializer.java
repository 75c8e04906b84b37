/*
 * Converts QRCodeSSOInspectResponse to and from a structured format through an eight-field
 * descriptor. Five fields are marked false in k: sessionId, requesterUcid, requesterDisplayName,
 * status and expiresAt. They are read with n and written with w on every call. The three requester
 * details at indices 3 to 5 are nullable and written only when f is true or the value is non-null.
 * Decoding fills fields in whatever order the decoder yields indices and passes a bitmask of
 * arrivals to the constructor.
 */
package unnamed;

public final class QRCodeSSOInspectResponseSerializer implements rq5 {
    public static final QRCodeSSOInspectResponseSerializer INSTANCE = new QRCodeSSOInspectResponseSerializer();
    private static final hka descriptor;

    static {
        // The order of the k calls sets the indices, and status and expiresAt sit at 6 and 7,
        // after the nullable fields. b, c and a must keep these numbers in step whenever a field
        // moves.
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.http.api.users.QRCodeSSOInspectResponse", INSTANCE, 8);
        pluginGeneratedSerialDescriptor.k("sessionId", false);
        pluginGeneratedSerialDescriptor.k("requesterUcid", false);
        pluginGeneratedSerialDescriptor.k("requesterDisplayName", false);
        pluginGeneratedSerialDescriptor.k("requesterUdid", true);
        pluginGeneratedSerialDescriptor.k("requesterUserAgent", true);
        pluginGeneratedSerialDescriptor.k("requesterIpAddress", true);
        pluginGeneratedSerialDescriptor.k("status", false);
        pluginGeneratedSerialDescriptor.k("expiresAt", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    /**
     * Order matches the indices, with pud.d only around the three nullable strings at 3, 4 and 5.
     */
    @Override
    public final xa7[] b() {
        z9b stringSerializer = z9b.a;
        return new xa7[]{stringSerializer, stringSerializer, stringSerializer, pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), stringSerializer, stringSerializer};
    }

    /**
     * Each decoded index i sets bit 1 << i in seen. -1 stops the loop, and any index outside 0 to
     * 7 goes to SerializationErrors.unknownField with a null return. Example: the five required
     * fields with no requester details give 1 | 2 | 4 | 64 | 128 = 199, and all eight fields give
     * 255.
     */
    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 compositeDecoder = decoder.c(serialDescriptor);
        boolean reading = true;
        int seen = 0;
        String sessionId = null;
        String requesterUcid = null;
        String requesterDisplayName = null;
        String requesterUdid = null;
        String requesterUserAgent = null;
        String requesterIpAddress = null;
        String status = null;
        String expiresAt = null;
        while (reading) {
            int index = compositeDecoder.j(serialDescriptor);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    sessionId = compositeDecoder.n(serialDescriptor, 0);
                    seen |= 1;
                    break;
                case 1:
                    requesterUcid = compositeDecoder.n(serialDescriptor, 1);
                    seen |= 2;
                    break;
                case 2:
                    requesterDisplayName = compositeDecoder.n(serialDescriptor, 2);
                    seen |= 4;
                    break;
                case 3:
                    requesterUdid = (String) compositeDecoder.w(serialDescriptor, 3, z9b.a, requesterUdid);
                    seen |= 8;
                    break;
                case 4:
                    requesterUserAgent = (String) compositeDecoder.w(serialDescriptor, 4, z9b.a, requesterUserAgent);
                    seen |= 16;
                    break;
                case 5:
                    requesterIpAddress = (String) compositeDecoder.w(serialDescriptor, 5, z9b.a, requesterIpAddress);
                    seen |= 32;
                    break;
                case 6:
                    status = compositeDecoder.n(serialDescriptor, 6);
                    seen |= 64;
                    break;
                case 7:
                    expiresAt = compositeDecoder.n(serialDescriptor, 7);
                    seen |= 128;
                    break;
                default:
                    SerializationErrors.unknownField(index);
                    return null;
            }
        }
        compositeDecoder.a(serialDescriptor);
        return new QRCodeSSOInspectResponse(seen, sessionId, requesterUcid, requesterDisplayName, requesterUdid, requesterUserAgent, requesterIpAddress, status, expiresAt);
    }

    /**
     * Copies only sessionId and the three nullable fields into locals up front; the other required
     * fields are read from the object as they are written.
     */
    @Override
    public final void a(mf4 encoder, Object obj) {
        QRCodeSSOInspectResponse qRCodeSSOInspectResponse = (QRCodeSSOInspectResponse) obj;
        String requesterIpAddress = qRCodeSSOInspectResponse.requesterIpAddress;
        String requesterUserAgent = qRCodeSSOInspectResponse.requesterUserAgent;
        String requesterUdid = qRCodeSSOInspectResponse.requesterUdid;
        String sessionId = qRCodeSSOInspectResponse.sessionId;
        hka serialDescriptor = descriptor;
        rq2 compositeEncoder = encoder.c(serialDescriptor);
        compositeEncoder.w(serialDescriptor, 0, sessionId);
        compositeEncoder.w(serialDescriptor, 1, qRCodeSSOInspectResponse.requesterUcid);
        compositeEncoder.w(serialDescriptor, 2, qRCodeSSOInspectResponse.requesterDisplayName);
        // Example: with f false, a null requesterUdid skips index 3, but a non-null
        // requesterUserAgent is still written at index 4.
        if (compositeEncoder.f(serialDescriptor) || requesterUdid != null) {
            compositeEncoder.A(serialDescriptor, 3, z9b.a, requesterUdid);
        }
        if (compositeEncoder.f(serialDescriptor) || requesterUserAgent != null) {
            compositeEncoder.A(serialDescriptor, 4, z9b.a, requesterUserAgent);
        }
        if (compositeEncoder.f(serialDescriptor) || requesterIpAddress != null) {
            compositeEncoder.A(serialDescriptor, 5, z9b.a, requesterIpAddress);
        }
        compositeEncoder.w(serialDescriptor, 6, qRCodeSSOInspectResponse.status);
        compositeEncoder.w(serialDescriptor, 7, qRCodeSSOInspectResponse.expiresAt);
        // Ends the structure after expiresAt, at index 7.
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

/*
 * Serializes and deserializes GetClientConfigurationRequest as seven nullable Long elements whose
 * indices 0 to 6 are fixed by their registration order in the static descriptor. Decoding fills
 * the fields as indices arrive, in any order, and records each in a bit mask passed to the
 * request's constructor. Encoding writes the fields in index order and skips nulls unless output.f
 * returns true.
 */
package unnamed;

public final class GetClientConfigurationRequestSerializer implements rq5 {
    public static final GetClientConfigurationRequestSerializer INSTANCE;
    private static final hka descriptor;

    static {
        GetClientConfigurationRequestSerializer getClientConfigurationRequestSerializer = new GetClientConfigurationRequestSerializer();
        INSTANCE = getClientConfigurationRequestSerializer;
        // The seven registrations and their order must match the indices used in b, c and a.
        // Adding an element means updating the count 7 and every index-based branch.
        fh9 serialDescriptor = new fh9("com.melsatra.sdk.http.api.users.GetClientConfigurationRequest", getClientConfigurationRequestSerializer, 7);
        serialDescriptor.k("fileMaxTime", true);
        serialDescriptor.k("voiceCharacters", true);
        serialDescriptor.k("screenAD", true);
        serialDescriptor.k("motionCallPrice", true);
        serialDescriptor.k("deviceNameInfo", true);
        serialDescriptor.k("logBucket", true);
        serialDescriptor.k("tagsOnTab", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final xa7[] b() {
        ku7 longSerializer = ku7.a;
        // There is one child serializer per element, at the same index as its registration, each
        // wrapping ku7.a with pud.d.
        return new xa7[]{pud.d(longSerializer), pud.d(longSerializer), pud.d(longSerializer), pud.d(longSerializer), pud.d(longSerializer), pud.d(longSerializer), pud.d(longSerializer)};
    }

    @Override
    public final Object c(z73 decoder) {
        hka descriptor2 = descriptor;
        qq2 input = decoder.c(descriptor2);
        boolean decoding = true;
        int seen = 0;
        Long fileMaxTime = null;
        Long voiceCharacters = null;
        Long screenAD = null;
        Long motionCallPrice = null;
        Long deviceNameInfo = null;
        Long logBucket = null;
        Long tagsOnTab = null;
        // input.j yields the next element index, or -1 when the structure is done. An index
        // outside 0 to 6 goes to ol5.k and the method returns null.
        while (decoding) {
            int index = input.j(descriptor2);
            switch (index) {
                case -1:
                    decoding = false;
                    break;
                case 0:
                    // The current value is passed back in, so a repeated index is handed the
                    // earlier result.
                    fileMaxTime = (Long) input.w(descriptor2, 0, ku7.a, fileMaxTime);
                    // Bit 1 << index marks a field as read. For example, an input carrying only
                    // screenAD and logBucket ends with seen = 4 | 32 = 36.
                    seen |= 1;
                    break;
                case 1:
                    voiceCharacters = (Long) input.w(descriptor2, 1, ku7.a, voiceCharacters);
                    seen |= 2;
                    break;
                case 2:
                    screenAD = (Long) input.w(descriptor2, 2, ku7.a, screenAD);
                    seen |= 4;
                    break;
                case 3:
                    motionCallPrice = (Long) input.w(descriptor2, 3, ku7.a, motionCallPrice);
                    seen |= 8;
                    break;
                case 4:
                    deviceNameInfo = (Long) input.w(descriptor2, 4, ku7.a, deviceNameInfo);
                    seen |= 16;
                    break;
                case 5:
                    logBucket = (Long) input.w(descriptor2, 5, ku7.a, logBucket);
                    seen |= 32;
                    break;
                case 6:
                    tagsOnTab = (Long) input.w(descriptor2, 6, ku7.a, tagsOnTab);
                    seen |= 64;
                    break;
                default:
                    ol5.k(index);
                    return null;
            }
        }
        // The structure is closed only after -1 has been read; the early return on an unknown
        // index skips this.
        input.a(descriptor2);
        return new GetClientConfigurationRequest(seen, fileMaxTime, voiceCharacters, screenAD, motionCallPrice, deviceNameInfo, logBucket, tagsOnTab);
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        GetClientConfigurationRequest request = (GetClientConfigurationRequest) value;
        request.getClass();
        Long tagsOnTab = request.tagsOnTab;
        Long logBucket = request.logBucket;
        Long deviceNameInfo = request.deviceNameInfo;
        Long motionCallPrice = request.motionCallPrice;
        Long screenAD = request.screenAD;
        Long voiceCharacters = request.voiceCharacters;
        Long fileMaxTime = request.fileMaxTime;
        hka descriptor2 = descriptor;
        rq2 output = encoder.c(descriptor2);
        // A null field is omitted unless output.f returns true. For example, with only fileMaxTime
        // set and f false, only element 0 is written.
        if (output.f(descriptor2) || fileMaxTime != null) {
            output.A(descriptor2, 0, ku7.a, fileMaxTime);
        }
        if (output.f(descriptor2) || voiceCharacters != null) {
            output.A(descriptor2, 1, ku7.a, voiceCharacters);
        }
        if (output.f(descriptor2) || screenAD != null) {
            output.A(descriptor2, 2, ku7.a, screenAD);
        }
        if (output.f(descriptor2) || motionCallPrice != null) {
            output.A(descriptor2, 3, ku7.a, motionCallPrice);
        }
        if (output.f(descriptor2) || deviceNameInfo != null) {
            output.A(descriptor2, 4, ku7.a, deviceNameInfo);
        }
        if (output.f(descriptor2) || logBucket != null) {
            output.A(descriptor2, 5, ku7.a, logBucket);
        }
        if (output.f(descriptor2) || tagsOnTab != null) {
            output.A(descriptor2, 6, ku7.a, tagsOnTab);
        }
        output.a(descriptor2);
    }
}

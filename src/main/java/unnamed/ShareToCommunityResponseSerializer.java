/*
 * Converts ShareToCommunityResponse to and from a structure with one required string element, id.
 * a writes it at index 0. c reads elements until the end marker and builds the response with mask
 * 1 if id was seen, or 0 if it was not.
 */
package unnamed;

public final class ShareToCommunityResponseSerializer implements rq5 {
    public static final ShareToCommunityResponseSerializer instance = new ShareToCommunityResponseSerializer();
    private static final hka descriptor;

    static {
        fh9 builder = new fh9("com.melsatra.sdk.http.api.community.ShareToCommunityResponse", instance, 1);
        // false marks id as a required element.
        builder.k("id", false);
        descriptor = builder;
    }

    @Override
    public final void a(mf4 encoder, Object object) {
        ShareToCommunityResponse response = (ShareToCommunityResponse)object;
        response.getClass();
        hka serialDescriptor = descriptor;
        rq2 compositeEncoder = encoder.c(serialDescriptor);
        compositeEncoder.w(serialDescriptor, 0, response.id);
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final xa7[] b() {
        return new xa7[]{z9b.a};
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 compositeDecoder = decoder.c(serialDescriptor);
        String id = null;
        boolean reading = true;
        int mask = 0;
        while (reading) {
            int index = compositeDecoder.j(serialDescriptor);
            // -1 ends the loop. If id never arrives, id stays null and mask stays 0.
            if (index == -1) {
                reading = false;
                continue;
            }
            if (index != 0) {
                // Any index other than 0 goes to ol5.k, and the method returns null without ending
                // the structure.
                ol5.k(index);
                return null;
            }
            id = compositeDecoder.n(serialDescriptor, 0);
            mask = 1;
        }
        compositeDecoder.a(serialDescriptor);
        return new ShareToCommunityResponse(mask, id);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

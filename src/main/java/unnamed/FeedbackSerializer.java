/*
 * Serializes and deserializes a feedback value with one optional string element, rating. A single
 * descriptor is built once in the static block and shared by every call. Encoding writes rating
 * only when it is needed, and decoding records whether rating was seen in a bit mask passed to the
 * feedback constructor.
 */
package unnamed;

public final class FeedbackSerializer implements rq5 {
    public static final FeedbackSerializer INSTANCE;
    private static final hka descriptor;

    static {
        FeedbackSerializer feedbackSerializer = new FeedbackSerializer();
        INSTANCE = feedbackSerializer;
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.http.api.joy.Feedback", feedbackSerializer, 1);
        // The true flag marks rating as optional, so input without it still decodes.
        pluginGeneratedSerialDescriptor.k("rating", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        Feedback self = (Feedback) value;
        String str = self.rating;
        hka serialDesc = descriptor;
        rq2 encodeBeginStructure = encoder.c(serialDesc);
        // Rating is written when the format asks for elements even at their defaults, or when
        // rating is non-null; otherwise a null rating is left out of the output.
        if (encodeBeginStructure.f(serialDesc) || str != null) {
            encodeBeginStructure.A(serialDesc, 0, z9b.a, str);
        }
        encodeBeginStructure.a(serialDesc);
    }

    @Override
    public final xa7[] b() {
        // The element serializer is made nullable, matching a rating that may be null.
        return new xa7[]{pud.d(z9b.a)};
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDesc = descriptor;
        qq2 beginStructure = decoder.c(serialDesc);
        boolean decodeSequentially = true;
        int elementIndex = 0;
        String str = null;
        while (decodeSequentially) {
            int index = beginStructure.j(serialDesc);
            // An index of -1 means no elements remain, which ends the loop.
            if (index == -1) {
                decodeSequentially = false;
            } else {
                // Index 0 is the only known element; any other index goes to ol5.k and decoding
                // returns null.
                if (index != 0) {
                    ol5.k(index);
                    return null;
                }
                str = (String) beginStructure.w(serialDesc, 0, z9b.a, str);
                // Sets bit 0 so the constructor knows rating was present; for input without rating
                // the mask stays 0.
                elementIndex = 1;
            }
        }
        beginStructure.a(serialDesc);
        return new Feedback(elementIndex, str);
    }
}

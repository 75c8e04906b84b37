/*
 * Converts H26xCodecPreferences to and from an encoded form through one seven-element descriptor
 * built when the class loads. Encoding opens a structure on the descriptor and writes each field
 * by index, skipping false or 0 unless f says otherwise, then closes the structure. Decoding reads
 * indexes until -1, keeping each value and a presence flag, then closes the structure and passes
 * the flags as a bit mask to the constructor. Index order must match across the descriptor, b, a
 * and c.
 */
package unnamed;

public final class H26xCodecPreferencesSerializer implements rq5 {
    public static final H26xCodecPreferencesSerializer INSTANCE;
    /**
     * Shared by a, c and d, and built once in the static block.
     */
    private static final hka descriptor;

    static {
        H26xCodecPreferencesSerializer serializer = new H26xCodecPreferencesSerializer();
        INSTANCE = serializer;

        fh9 generatedDescriptor =
                new fh9(
                        "com.melsatra.sdk.avcodec.h26x.H26xCodecPreferences", serializer, 7);
        // Each k call adds the next element name, so call order fixes indexes 0 to 6; true is
        // passed for all seven.
        generatedDescriptor.k("enableAndroidCodecTests", true);
        generatedDescriptor.k("enableCodecInfoCallback", true);
        generatedDescriptor.k("enableCodecLogs", true);
        generatedDescriptor.k("enableStatics", true);
        generatedDescriptor.k("autoSwitchAndroidVideoCodecsDelayInS", true);
        generatedDescriptor.k("enableRenderDelay", true);
        generatedDescriptor.k("enableAndroidSoftDecodeOnly", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        H26xCodecPreferences value = (H26xCodecPreferences) obj;

        hka desc = descriptor;
        rq2 output = encoder.c(desc);

        // When f returns false, a default value is left out: a false enableAndroidCodecTests
        // writes nothing at index 0.
        if (output.f(desc) || value.enableAndroidCodecTests) {
            output.n(desc, 0, value.enableAndroidCodecTests);
        }
        if (output.f(desc) || value.enableCodecInfoCallback) {
            output.n(desc, 1, value.enableCodecInfoCallback);
        }
        if (output.f(desc) || value.enableCodecLogs) {
            output.n(desc, 2, value.enableCodecLogs);
        }
        if (output.f(desc) || value.enableStatics) {
            output.n(desc, 3, value.enableStatics);
        }
        // The int element counts as default at 0, so a delay of 5 is written and a delay of 0 is
        // dropped.
        if (output.f(desc) || value.autoSwitchAndroidVideoCodecsDelayInS != 0) {
            // v takes the index first and the descriptor last, unlike n.
            output.v(4, value.autoSwitchAndroidVideoCodecsDelayInS, desc);
        }
        if (output.f(desc) || value.enableRenderDelay) {
            output.n(desc, 5, value.enableRenderDelay);
        }
        if (output.f(desc) || value.enableAndroidSoftDecodeOnly) {
            output.n(desc, 6, value.enableAndroidSoftDecodeOnly);
        }

        output.a(desc);
    }

    @Override
    public final xa7[] b() {
        yj1 bool = yj1.a;
        return new xa7[]{bool, bool, bool, bool, jk6.a, bool, bool};
    }

    @Override
    public final Object c(z73 decoder) {
        hka desc = descriptor;
        qq2 input = decoder.c(desc);

        // These start at false or 0, so an element that is absent from the input keeps that value.
        boolean enableAndroidCodecTests = false;
        boolean enableCodecInfoCallback = false;
        boolean enableCodecLogs = false;
        boolean enableStatics = false;
        int autoSwitchAndroidVideoCodecsDelayInS = 0;
        boolean enableRenderDelay = false;
        boolean enableAndroidSoftDecodeOnly = false;
        boolean hasEnableAndroidCodecTests = false;
        boolean hasEnableCodecInfoCallback = false;
        boolean hasEnableCodecLogs = false;
        boolean hasEnableStatics = false;
        boolean hasAutoSwitchAndroidVideoCodecsDelayInS = false;
        boolean hasEnableRenderDelay = false;
        boolean hasEnableAndroidSoftDecodeOnly = false;

        boolean keepDecoding = true;
        while (keepDecoding) {
            // Indexes may come in any order; if one repeats, the later value overwrites the
            // earlier one.
            int index = input.j(desc);
            switch (index) {
                // no more elements to read
                case -1:
                    keepDecoding = false;
                    break;
                case 0:
                    enableAndroidCodecTests = input.x(desc, 0);
                    hasEnableAndroidCodecTests = true;
                    break;
                case 1:
                    enableCodecInfoCallback = input.x(desc, 1);
                    hasEnableCodecInfoCallback = true;
                    break;
                case 2:
                    enableCodecLogs = input.x(desc, 2);
                    hasEnableCodecLogs = true;
                    break;
                case 3:
                    enableStatics = input.x(desc, 3);
                    hasEnableStatics = true;
                    break;
                case 4:
                    autoSwitchAndroidVideoCodecsDelayInS = input.r(desc, 4);
                    hasAutoSwitchAndroidVideoCodecsDelayInS = true;
                    break;
                case 5:
                    enableRenderDelay = input.x(desc, 5);
                    hasEnableRenderDelay = true;
                    break;
                case 6:
                    enableAndroidSoftDecodeOnly = input.x(desc, 6);
                    hasEnableAndroidSoftDecodeOnly = true;
                    break;
                default:
                    // An index outside 0 to 6 goes to ol5.k, and decoding then stops with null
                    // instead of an object.
                    ol5.k(index);
                    return null;
            }
        }

        input.a(desc);

        // bit i is set when element i was present in the input
        int mask = (hasEnableAndroidCodecTests ? 1 : 0)
                | (hasEnableCodecInfoCallback ? 1 << 1 : 0)
                | (hasEnableCodecLogs ? 1 << 2 : 0)
                | (hasEnableStatics ? 1 << 3 : 0)
                | (hasAutoSwitchAndroidVideoCodecsDelayInS ? 1 << 4 : 0)
                | (hasEnableRenderDelay ? 1 << 5 : 0)
                | (hasEnableAndroidSoftDecodeOnly ? 1 << 6 : 0);

        // The mask comes first, then the values in descriptor order; if only indexes 0 and 4 were
        // read, mask is 1 | 16 = 17.
        return new H26xCodecPreferences(
                mask,
                enableAndroidCodecTests,
                enableCodecInfoCallback,
                enableCodecLogs,
                enableStatics,
                autoSwitchAndroidVideoCodecsDelayInS,
                enableRenderDelay,
                enableAndroidSoftDecodeOnly
        );
    }

    @Override
    public final hka d() {
        // Returns the same instance that a and c use, so callers see the seven elements named in
        // the static block.
        return descriptor;
    }
}

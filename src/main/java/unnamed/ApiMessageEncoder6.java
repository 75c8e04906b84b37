/*
 * Registers three ApiMessage provider entries with ProtoRegistry when the class loads, and exposes
 * one shared encoder. Its encode method never completes normally.
 */
package unnamed;

public final class ApiMessageEncoder6 implements AudioTrackMarker {
    public static final ApiMessageEncoder6 INSTANCE = new ApiMessageEncoder6();

    static {
        // Entries 1, 2 and 3 are registered in that order, each with the default policy. This
        // happens once, on the class's first use.
        ProtoRegistry.register(ProtoRegistry.describe(ApiMessage.class,
                new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoRegistry.register(ProtoRegistry.describe(ApiMessage.class,
                new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoRegistry.register(ProtoRegistry.describe(ApiMessage.class,
                new ProviderEntry(3, SerializationPolicy.DEFAULT)));
    }

    // A null value fails with a NullPointerException; any other value is of the wrong type.
    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;

            throw null;
        }

        throw new ClassCastException();
    }
}

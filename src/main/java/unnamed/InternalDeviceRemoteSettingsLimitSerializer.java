/*
 * Converts InternalDeviceRemoteSettingsLimit to and from one nullable element at index 0,
 * registered as "motion", which holds the object's RequestHolder field a. serialize writes that
 * element only when output.f(desc) is true or the field is non-null. deserialize reads indexes
 * until -1, then creates a default instance and assigns the field from what was read.
 */
package unnamed;

public final class InternalDeviceRemoteSettingsLimitSerializer implements GeneratedSerializer {

    public static final InternalDeviceRemoteSettingsLimitSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    @Override
    public void serialize(Encoder encoder, Object value) {
        InternalDeviceRemoteSettingsLimit limit = (InternalDeviceRemoteSettingsLimit) value;
        limit.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.c(desc);
        RequestHolder requestHolder = limit.a;

        if (output.f(desc) || requestHolder != null) {
            // Reads limit.a again instead of the local variable; both hold the same reference at
            // this point.
            output.A(desc, 0, RequestHolderSerializer.a, limit.a);
        }

        output.a(desc);
    }

    @Override
    public KSerializer[] childSerializers() {
        // A single entry for index 0: the RequestHolder serializer wrapped by
        // BuiltinSerializers.d.
        KSerializer motionSerializer = BuiltinSerializers.d(RequestHolderSerializer.a);
        return new KSerializer[]{
            motionSerializer
        };
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.c(desc);

        boolean cont = true;
        // Only bit 1 is used, and it is set when index 0 appears in the input.
        int flags = 0;
        RequestHolder requestHolder = null;

        while (cont) {
            int idx = input.j(desc);
            switch (idx) {
                case -1:
                    cont = false;
                    break;
                case 0:
                    requestHolder = (RequestHolder) input.w(desc, 0, RequestHolderSerializer.a, requestHolder);
                    flags |= 1;
                    break;
                default:
                    SerializationUtils.k(idx);
                    return null;
            }
        }
        input.a(desc);

        InternalDeviceRemoteSettingsLimit limit = new InternalDeviceRemoteSettingsLimit();
        // With the bit clear, the field is set to null, so an absent element never keeps whatever
        // value the no-argument constructor gave it.
        if ((flags & 0b1) == 0) {
            limit.a = null;
            return limit;
        }
        limit.a = requestHolder;
        return limit;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        INSTANCE = new InternalDeviceRemoteSettingsLimitSerializer();
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
            "com.melsatra.sdk.device.data.source.InternalDeviceRemoteSettingsLimit", INSTANCE, 1);
        serialDescriptor.k("motion", true);
        descriptor = serialDescriptor;
    }
}

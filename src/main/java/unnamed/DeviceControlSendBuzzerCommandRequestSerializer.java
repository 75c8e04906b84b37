/*
 * Converts DeviceControlSendBuzzerCommandRequest to and from two elements: a boolean at index 0
 * and a nullable DurationValue at index 1. serialize always writes the boolean, but writes the
 * duration only when output.f(desc) is true or the duration is non-null. deserialize loops over
 * element indexes until -1, collecting the values and a presence mask for the request constructor.
 */
package unnamed;

public final class DeviceControlSendBuzzerCommandRequestSerializer implements GeneratedSerializer {

    public static final DeviceControlSendBuzzerCommandRequestSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    @Override
    public void serialize(Encoder encoder, Object value) {
        DeviceControlSendBuzzerCommandRequest request = (DeviceControlSendBuzzerCommandRequest) value;
        request.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.c(desc);

        boolean enable = request.a;
        DurationValue duration = request.b;

        // Written unconditionally; it is also the only element registered with false in the static
        // block.
        output.n(desc, 0, enable);
        if (output.f(desc) || duration != null) {
            output.A(desc, 1, DurationValueSerializer.a, duration);
        }

        output.a(desc);
    }

    @Override
    public KSerializer[] childSerializers() {
        KSerializer durationSerializer = BuiltinSerializers.d(DurationValueSerializer.a);
        return new KSerializer[]{
            BooleanSerializer.a, durationSerializer
        };
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.c(desc);

        boolean enable = false;
        DurationValue duration = null;

        boolean cont = true;
        // Bit 1 marks index 0 and bit 2 marks index 1, so a payload holding only a duration yields
        // 2.
        int flags = 0;

        while (cont) {
            int idx = input.j(desc);
            switch (idx) {
                case -1:
                    cont = false;
                    break;
                case 0:
                    enable = input.x(desc, 0);
                    flags |= 1;
                    break;
                case 1:
                    // The duration read so far is passed into the call along with its serializer.
                    duration = (DurationValue) input.w(desc, 1, DurationValueSerializer.a, duration);
                    flags |= 2;
                    break;
                default:
                    // Any other index goes to SerializationUtils.k, and null is returned instead
                    // of a request.
                    SerializationUtils.k(idx);
                    return null;
            }
        }

        input.a(desc);
        return new DeviceControlSendBuzzerCommandRequest(flags, enable, duration);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        INSTANCE = new DeviceControlSendBuzzerCommandRequestSerializer();
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
            "com.melsatra.sdk.device.DeviceControlSendBuzzerCommandRequest", INSTANCE, 2);
        // Index 0 is enable and index 1 is duration; both serialize and deserialize depend on this
        // order.
        serialDescriptor.k("enable", false);
        serialDescriptor.k("duration", true);
        descriptor = serialDescriptor;
    }
}

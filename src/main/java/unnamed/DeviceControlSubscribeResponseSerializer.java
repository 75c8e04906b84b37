/*
 * Converts the field-less DeviceControlSubscribeResponse. The descriptor has zero elements, so
 * serialize only opens and closes a structure. deserialize accepts only an immediate end marker
 * (-1) and then builds a new empty response.
 */
package unnamed;

public final class DeviceControlSubscribeResponseSerializer implements GeneratedSerializer {

    public static final DeviceControlSubscribeResponseSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    @Override
    public void serialize(Encoder encoder, Object value) {
        DeviceControlSubscribeResponse response = (DeviceControlSubscribeResponse) value;
        response.getClass();
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.c(desc);
        // Nothing is written between opening and closing, since the descriptor declares no
        // elements.
        output.a(desc);
    }

    @Override
    public KSerializer[] childSerializers() {
        return new KSerializer[0];
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;

        CompositeDecoder input = decoder.c(desc);
        int idx = input.j(desc);

        if (idx == -1) {
            input.a(desc);
            return new DeviceControlSubscribeResponse();
        }

        // With zero elements declared, any index other than -1 is unexpected; it goes to
        // SerializationUtils.k and null is returned.
        SerializationUtils.k(idx);
        return null;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        INSTANCE = new DeviceControlSubscribeResponseSerializer();
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
            "com.melsatra.sdk.device.DeviceControlSubscribeResponse", INSTANCE, 0);
        descriptor = serialDescriptor;
    }
}

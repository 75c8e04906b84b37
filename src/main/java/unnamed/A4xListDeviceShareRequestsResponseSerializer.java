/*
 * Serializes and deserializes an A4xListDeviceShareRequestsResponse as three fields: msg, result
 * and data, at indices 0, 1 and 2. The descriptor is built once in the static block, and every
 * encode and decode call works against it. Encoding opens a composite, writes each field by index
 * and closes it. Decoding loops over the indices the decoder reports, records the fields that
 * appeared in a bitmask, and passes that mask to the response constructor.
 */
package unnamed;

public final class A4xListDeviceShareRequestsResponseSerializer implements rq5 {
    public static final A4xListDeviceShareRequestsResponseSerializer INSTANCE = new A4xListDeviceShareRequestsResponseSerializer();
    private static final hka descriptor;

    static {
        // The last argument, 3, is the field count, and the indices used below follow the order of
        // the k calls.
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.a4x.http.api.A4xListDeviceShareRequestsResponse", INSTANCE, 3);
        pluginGeneratedSerialDescriptor.k("msg", true);
        // result is registered with false, and the encoder writes it with no null or default
        // check.
        pluginGeneratedSerialDescriptor.k("result", false);
        pluginGeneratedSerialDescriptor.k("data", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        A4xListDeviceShareRequestsResponse value = (A4xListDeviceShareRequestsResponse) obj;
        value.getClass();
        String msg = value.msg;
        hka serialDescriptor = A4xListDeviceShareRequestsResponseSerializer.descriptor;
        rq2 composite = encoder.c(serialDescriptor);
        // Optional fields are skipped when null unless the format encodes defaults.
        if (composite.f(serialDescriptor) || msg != null) {
            composite.A(serialDescriptor, 0, z9b.a, msg);
        }
        int result = value.result;
        DeviceShareRequestsData data = value.data;
        composite.v(1, result, serialDescriptor);
        if (composite.f(serialDescriptor) || data != null) {
            composite.A(serialDescriptor, 2, DeviceShareRequestsDataSerializer.INSTANCE, data);
        }
        composite.a(serialDescriptor);
    }

    @Override
    public final xa7[] b() {
        xa7 msgSerializer = pud.d(z9b.a);
        xa7 dataSerializer = pud.d(DeviceShareRequestsDataSerializer.INSTANCE);
        // The array order must match the descriptor indices 0 to 2.
        return new xa7[]{msgSerializer, jk6.a, dataSerializer};
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        rq2 unused = null;
        qq2 composite = decoder.c(serialDescriptor);
        String msg = null;
        DeviceShareRequestsData data = null;
        int result = 0;
        int seenFields = 0;
        boolean reading = true;
        while (reading) {
            // j yields the next field index, or -1 at the end of the structure, so fields may
            // arrive in any order or not at all.
            int index = composite.j(serialDescriptor);
            switch (index) {
                case 0:
                    msg = (String) composite.w(serialDescriptor, 0, z9b.a, msg);
                    // Bits 1, 2 and 4 mark fields 0, 1 and 2. For example, a payload with only
                    // result and data gives seenFields 6.
                    seenFields |= 1;
                    break;
                case 1:
                    result = composite.r(serialDescriptor, 1);
                    seenFields |= 2;
                    break;
                case 2:
                    data = (DeviceShareRequestsData) composite.w(serialDescriptor, 2, DeviceShareRequestsDataSerializer.INSTANCE, data);
                    seenFields |= 4;
                    break;
                case -1:
                    reading = false;
                    break;
                default:
                    ol5.k(index);
                    return null;
            }
        }
        // The composite is closed before the response is built, mirroring the c and a pairing used
        // when encoding.
        composite.a(serialDescriptor);
        return new A4xListDeviceShareRequestsResponse(seenFields, msg, result, data);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

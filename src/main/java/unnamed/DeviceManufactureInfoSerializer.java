/*
 * Writes and reads a device manufacture record made of a factory id string at field index 0 and a
 * manufacture timestamp long at field index 1. A single shared instance builds the descriptor once
 * in the static block. Encoding opens a composite encoder, writes both fields and closes it.
 * Decoding asks the composite decoder for field indices until it reports -1. It records each field
 * that arrives as a bit in a mask and hands that mask to the record's constructor along with the
 * values.
 */
package unnamed;

public final class DeviceManufactureInfoSerializer implements rq5 {
    public static final DeviceManufactureInfoSerializer INSTANCE;
    private static final hka descriptor;

    static {
        DeviceManufactureInfoSerializer deviceManufactureInfoSerializer = new DeviceManufactureInfoSerializer();
        INSTANCE = deviceManufactureInfoSerializer;
        // The element order registered here fixes the indices 0 and 1 that both a and c use, so
        // reordering these calls would mismatch the encoded fields.
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.utils.device.DeviceManufactureInfo", deviceManufactureInfoSerializer, 2);
        pluginGeneratedSerialDescriptor.k("factoryId", false);
        pluginGeneratedSerialDescriptor.k("dateOfManufacture", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        DeviceManufactureInfo deviceManufactureInfo = (DeviceManufactureInfo) obj;
        deviceManufactureInfo.getClass();
        hka serialDescriptor = descriptor;
        rq2 compositeEncoder = encoder.c(serialDescriptor);
        compositeEncoder.w(serialDescriptor, 0, deviceManufactureInfo.factoryId);
        compositeEncoder.j(serialDescriptor, 1, deviceManufactureInfo.dateOfManufacture);
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final xa7[] b() {
        // The serializers are listed in descriptor index order: the string one for index 0 and the
        // long one for index 1.
        return new xa7[]{z9b.a, ku7.a};
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 compositeDecoder = decoder.c(serialDescriptor);
        boolean running = true;
        // Starts at 0 and stays there if index 1 never arrives; the mask's bit 2 then stays clear.
        long dateOfManufacture = 0;
        // one bit per decoded field
        int seenMask = 0;
        String factoryId = null;
        while (running) {
            int index = compositeDecoder.j(serialDescriptor);
            // An index of -1 ends the loop once the decoder has no more fields to report.
            if (index == -1) {
                running = false;
            } else if (index == 0) {
                factoryId = compositeDecoder.n(serialDescriptor, 0);
                // For example, if both fields arrive the mask becomes 1 | 2 = 3.
                seenMask |= 1;
            } else if (index != 1) {
                ol5.k(index);
                return null;
            } else {
                dateOfManufacture = compositeDecoder.D(serialDescriptor, 1);
                seenMask |= 2;
            }
        }
        // The composite decoder is closed before the record is built, after the loop has consumed
        // every reported field.
        compositeDecoder.a(serialDescriptor);
        return new DeviceManufactureInfo(seenMask, factoryId, dateOfManufacture);
    }
}

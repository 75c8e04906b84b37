/*
 * Converts IoTExposureControlV2CMD to and from a structure of three elements: token and username
 * as strings, and exposure through ExposureSettingsSerializer. Decoding accepts the elements in
 * any order and records each in a bit mask. Encoding writes all three in index order.
 */
package unnamed;

public final class IoTExposureControlV2CmdSerializer implements rq5 {
    public static final IoTExposureControlV2CmdSerializer INSTANCE;
    private static final hka descriptor;

    static {
        IoTExposureControlV2CmdSerializer ioTExposureControlV2CmdSerializer = new IoTExposureControlV2CmdSerializer();
        INSTANCE = ioTExposureControlV2CmdSerializer;
        // Registration order fixes indices 0, 1 and 2, which b, c and a all rely on.
        fh9 serialDescriptor = new fh9("com.melsatra.sdk.iot.packets.cmd.IoTExposureControlV2CMD", ioTExposureControlV2CmdSerializer, 3);
        serialDescriptor.k("token", false);
        serialDescriptor.k("username", false);
        serialDescriptor.k("exposure", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final xa7[] b() {
        return new xa7[]{z9b.a, z9b.a, ExposureSettingsSerializer.INSTANCE};
    }

    @Override
    public final Object c(z73 decoder) {
        hka descriptor2 = descriptor;
        qq2 input = decoder.c(descriptor2);
        String token = null;
        String username = null;
        ExposureSettings exposure = null;
        boolean decoding = true;
        int seen = 0;
        while (decoding) {
            int index = input.j(descriptor2);
            // Reading stops at -1. Indices 0 and 1 read strings, and 2 reads exposure with the
            // prior value passed in. Any other index goes to ol5.k and returns null before input.a
            // is reached.
            if (index == -1) {
                decoding = false;
            } else if (index == 0) {
                token = input.n(descriptor2, 0);
                seen |= 1;
            } else if (index == 1) {
                username = input.n(descriptor2, 1);
                seen |= 2;
            } else if (index == 2) {
                exposure = (ExposureSettings) input.q(descriptor2, 2, ExposureSettingsSerializer.INSTANCE, exposure);
                // A complete input ends with seen = 1 | 2 | 4 = 7.
                seen |= 4;
            } else {
                ol5.k(index);
                return null;
            }
        }
        input.a(descriptor2);
        return new IoTExposureControlV2CMD(seen, token, username, exposure);
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        IoTExposureControlV2CMD command = (IoTExposureControlV2CMD) value;
        command.getClass();
        hka descriptor2 = descriptor;
        rq2 output = encoder.c(descriptor2);
        // Fields are written without null checks, in index order.
        output.w(descriptor2, 0, command.token);
        output.w(descriptor2, 1, command.username);
        output.p(descriptor2, 2, ExposureSettingsSerializer.INSTANCE, command.exposure);
        output.a(descriptor2);
    }
}

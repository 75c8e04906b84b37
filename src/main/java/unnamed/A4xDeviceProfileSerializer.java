/*
 * Serializer that writes and reads A4xDeviceProfile objects as a two-element structure described
 * by one shared descriptor. The static block registers the element names, and their order fixes
 * the indexes used everywhere else: deviceName is 0 and locationId is 1. Encoding in a writes each
 * field through z9b.a or jk6.a. Decoding in c reads elements in whatever order the decoder reports
 * them. b lists the per-element serializers in the same index order.
 */
package unnamed;

public final class A4xDeviceProfileSerializer implements rq5 {
    public static final A4xDeviceProfileSerializer INSTANCE = new A4xDeviceProfileSerializer();
    private static final hka descriptor;

    static {
        fh9 serialDescriptor = new fh9("com.melsatra.sdk.device.data.source.A4xDeviceProfile", INSTANCE, 2);
        serialDescriptor.k("deviceName", true);
        serialDescriptor.k("locationId", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        A4xDeviceProfile value = (A4xDeviceProfile) obj;
        rq2 compositeEncoder = encoder.c(descriptor);
        // A null field is left out unless compositeEncoder.f(descriptor) returns true.
        if (compositeEncoder.f(descriptor) || value.deviceName != null) {
            compositeEncoder.A(descriptor, 0, z9b.a, value.deviceName);
        }
        if (compositeEncoder.f(descriptor) || value.locationId != null) {
            compositeEncoder.A(descriptor, 1, jk6.a, value.locationId);
        }
        compositeEncoder.a(descriptor);
    }

    @Override
    public final xa7[] b() {
        return new xa7[]{pud.d(z9b.a), pud.d(jk6.a)};
    }

    @Override
    public final Object c(z73 decoder) {
        hka descriptor = A4xDeviceProfileSerializer.descriptor;
        qq2 compositeDecoder = decoder.c(descriptor);
        String deviceName = null;
        Integer locationId = null;
        boolean reading = true;
        // Bit 0 marks deviceName as read and bit 1 marks locationId; a repeated element only sets
        // its bit again.
        int mask = 0;
        while (reading) {
            int index = compositeDecoder.j(descriptor);
            if (index != -1) {
                if (index == 0) {
                    deviceName = (String) compositeDecoder.w(descriptor, 0, z9b.a, deviceName);
                    mask = mask | 1;
                } else if (index == 1) {
                    locationId = (Integer) compositeDecoder.w(descriptor, 1, jk6.a, locationId);
                    mask = mask | 2;
                } else {
                    ol5.k(index);
                    return null;
                }
            } else {
                reading = false;
            }
        }
        compositeDecoder.a(descriptor);
        A4xDeviceProfile a4xDeviceProfile = new A4xDeviceProfile();
        // Example: input holding only locationId leaves mask at 2, so deviceName stays null and
        // locationId gets the decoded Integer.
        if ((mask & 1) == 0) {
            a4xDeviceProfile.deviceName = null;
        } else {
            a4xDeviceProfile.deviceName = deviceName;
        }
        if ((mask & 2) == 0) {
            a4xDeviceProfile.locationId = null;
            return a4xDeviceProfile;
        }
        a4xDeviceProfile.locationId = locationId;
        return a4xDeviceProfile;
    }
}

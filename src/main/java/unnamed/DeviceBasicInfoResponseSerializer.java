/*
 * Converts the device basic info response to and from a kotlinx.serialization structure of eight
 * optional elements: six nullable strings followed by a nullable Boolean and a nullable Integer.
 * The element index is the shared key. The descriptor order, the childSerializers array, the
 * serialize calls and the deserialize switch all list the fields in the same order, so adding or
 * moving a field means changing all four together. Deserialization records each element it reads
 * in a bitmask and passes the mask and values to the response constructor.
 */
package unnamed;

public final class DeviceBasicInfoResponseSerializer implements GeneratedSerializer {
    public static final DeviceBasicInfoResponseSerializer INSTANCE = new DeviceBasicInfoResponseSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The last argument of addElement marks every element optional, so a payload may omit any
        // of them.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.GetDeviceBasicInfoResponse", INSTANCE, 8);
        serialDescriptor.addElement("wifiMac", true);
        // Indices 1, 3 and 4 carry the detail, extra and note fields in serialize and deserialize.
        serialDescriptor.addElement("", true);
        serialDescriptor.addElement("serialNumber", true);
        serialDescriptor.addElement("", true);
        serialDescriptor.addElement("", true);
        serialDescriptor.addElement("productCode", true);
        serialDescriptor.addElement("lifetimeConverted", true);
        serialDescriptor.addElement("giftMembershipMonths", true);
        descriptor = serialDescriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        DeviceBasicInfoResponse deviceBasicInfoResponse = (DeviceBasicInfoResponse) obj;
        deviceBasicInfoResponse.getClass();
        SerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        // Each field is written when f returns true or when the field is non-null. Otherwise a
        // null field is left out of the output entirely, which the optional marking in the
        // descriptor allows when reading it back.
        if (output.f(serialDesc) || deviceBasicInfoResponse.wifiMac != null) {
            output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, deviceBasicInfoResponse.wifiMac);
        }
        if (output.f(serialDesc) || deviceBasicInfoResponse.detail != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, deviceBasicInfoResponse.detail);
        }
        if (output.f(serialDesc) || deviceBasicInfoResponse.serialNumber != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, deviceBasicInfoResponse.serialNumber);
        }
        if (output.f(serialDesc) || deviceBasicInfoResponse.extra != null) {
            output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, deviceBasicInfoResponse.extra);
        }
        if (output.f(serialDesc) || deviceBasicInfoResponse.note != null) {
            output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE, deviceBasicInfoResponse.note);
        }
        if (output.f(serialDesc) || deviceBasicInfoResponse.productCode != null) {
            output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer.INSTANCE, deviceBasicInfoResponse.productCode);
        }
        if (output.f(serialDesc) || deviceBasicInfoResponse.lifetimeConverted != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, BooleanSerializer.INSTANCE, deviceBasicInfoResponse.lifetimeConverted);
        }
        if (output.f(serialDesc) || deviceBasicInfoResponse.giftMembershipMonths != null) {
            output.encodeNullableSerializableElement(serialDesc, 7, IntSerializer.INSTANCE, deviceBasicInfoResponse.giftMembershipMonths);
        }
        output.endStructure(serialDesc);
    }

    @Override
    public KSerializer[] childSerializers() {
        // All six string slots share one StringSerializer wrapped as nullable, matching the null
        // checks in serialize.
        KSerializer kSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{NullableSerializer2.nullable(kSerializer), NullableSerializer2.nullable(kSerializer), NullableSerializer2.nullable(kSerializer), NullableSerializer2.nullable(kSerializer), NullableSerializer2.nullable(kSerializer), NullableSerializer2.nullable(kSerializer), NullableSerializer2.nullable(BooleanSerializer.INSTANCE), NullableSerializer2.nullable(IntSerializer.INSTANCE)};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = descriptor;
        CompositeDecoder decodeRes = decoder.beginStructure(serialDesc);
        boolean flag = true;
        String wifiMac = null;
        String detail = null;
        String serialNumber = null;
        String extra = null;
        String note = null;
        String productCode = null;
        Boolean lifetimeConverted = null;
        Integer giftMembershipMonths = null;
        // Bit n marks index n as read, one power of two per element from 1 to 128. A payload
        // holding only wifiMac and productCode ends with seen = 1 | 32 = 33.
        int seen = 0;
        while (flag) {
            int decodeElement = decodeRes.decodeElementIndex(serialDesc);
            switch (decodeElement) {
                case -1:
                    flag = false;
                    break;
                case 0:
                    // The current value is passed as the previous one, so a repeated element
                    // replaces what was decoded before it.
                    wifiMac = (String) decodeRes.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, wifiMac);
                    seen |= 1;
                    break;
                case 1:
                    detail = (String) decodeRes.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, detail);
                    seen |= 2;
                    break;
                case 2:
                    serialNumber = (String) decodeRes.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, serialNumber);
                    seen |= 4;
                    break;
                case 3:
                    extra = (String) decodeRes.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, extra);
                    seen |= 8;
                    break;
                case 4:
                    note = (String) decodeRes.decodeNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE, note);
                    seen |= 16;
                    break;
                case 5:
                    productCode = (String) decodeRes.decodeNullableSerializableElement(serialDesc, 5, StringSerializer.INSTANCE, productCode);
                    seen |= 32;
                    break;
                case 6:
                    lifetimeConverted = (Boolean) decodeRes.decodeNullableSerializableElement(serialDesc, 6, BooleanSerializer.INSTANCE, lifetimeConverted);
                    seen |= 64;
                    break;
                case 7:
                    giftMembershipMonths = (Integer) decodeRes.decodeNullableSerializableElement(serialDesc, 7, IntSerializer.INSTANCE, giftMembershipMonths);
                    seen |= 128;
                    break;
                // Any index outside 0 to 7 goes to ol5.throwUnknownField; if that returns, null is
                // returned without calling endStructure.
                default:
                    ol5.throwUnknownField(decodeElement);
                    return null;
            }
        }
        decodeRes.endStructure(serialDesc);
        // Argument order must match the constructor's parameter order. Fields that were not read
        // are passed as null alongside the mask.
        return new DeviceBasicInfoResponse(seen, wifiMac, detail, serialNumber, extra, note, productCode, lifetimeConverted, giftMembershipMonths);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}

/*
 * Converts ServiceSubscriptionExtra objects to and from a structured format with two optional,
 * nullable elements: coupon at index 0 and membershipConversion at index 1. It uses one shared
 * instance and a descriptor built in the static block. Null elements are left out unless the
 * encoder asks for defaults. On reading, a bit mask records which elements arrived and is passed
 * to the class's constructor.
 */
package unnamed;

public final class ServiceSubscriptionExtraSerializer implements GeneratedSerializer {
    public static final ServiceSubscriptionExtraSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    @Override
    public KSerializer[] childSerializers() {
        // Serializers in index order, both wrapped as nullable.
        return new KSerializer[]{NullableSerializer2.nullable(MapWrapperSerializer.INSTANCE), NullableSerializer2.nullable(MembershipConversionSerializer.INSTANCE)};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        ServiceSubscriptionExtra req = (ServiceSubscriptionExtra) value;
        req.getClass();
        MembershipConversion settings = req.membershipConversion;
        ReadOnlyJsonObject persist = req.coupon;
        SerialDescriptor desc = descriptor;
        CompositeEncoder enc = encoder.beginStructure(desc);
        // A null element is skipped entirely unless the encoder asks for defaults.
        if (enc.shouldEncodeDefaults(desc) || persist != null) {
            enc.encodeNullableSerializableElement(desc, 0, MapWrapperSerializer.INSTANCE, persist);
        }
        if (enc.shouldEncodeDefaults(desc) || settings != null) {
            enc.encodeNullableSerializableElement(desc, 1, MembershipConversionSerializer.INSTANCE, settings);
        }
        enc.endStructure(desc);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder dec = decoder.beginStructure(desc);
        boolean decoding = true;
        ReadOnlyJsonObject coupon = null;
        MembershipConversion membershipConversion = null;
        int seen1 = 0;
        // Reads elements in any order until the decoder returns -1. Bit 1 marks coupon and bit 2
        // marks membershipConversion. Example: input that holds only membershipConversion gives
        // seen1 = 2.
        while (decoding) {
            int index = dec.decodeElementIndex(desc);
            switch (index) {
                case -1:
                    decoding = false;
                    break;
                case 0:
                    // The current value is passed as the previous value for the same element.
                    coupon = (ReadOnlyJsonObject) dec.decodeNullableSerializableElement(desc, 0, MapWrapperSerializer.INSTANCE, coupon);
                    seen1 |= 1;
                    break;
                case 1:
                    membershipConversion = (MembershipConversion) dec.decodeNullableSerializableElement(desc, 1, MembershipConversionSerializer.INSTANCE, membershipConversion);
                    seen1 |= 2;
                    break;
                default:
                    // Any index other than 0 or 1 goes to UnknownFieldException.throwFor.
                    UnknownFieldException.throwFor(index);
                    return null;
            }
        }
        dec.endStructure(desc);
        return new ServiceSubscriptionExtra(seen1, coupon, membershipConversion);
    }

    static {
        ServiceSubscriptionExtraSerializer serializer = new ServiceSubscriptionExtraSerializer();
        INSTANCE = serializer;
        PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.services.models.ServiceSubscriptionExtra", serializer, 2);
        // true marks each element as optional, which matches the skipped writes in serialize; the
        // order of these calls fixes the indices.
        desc.addElement("coupon", true);
        desc.addElement("membershipConversion", true);
        descriptor = desc;
    }
}

/*
 * Encodes and decodes a cloud service detail as six indexed fields: type, maxDevices,
 * maxStorageSizeInBytes, prices, description and extra. The first three are always written. The
 * last three are written only when encoder.f reports true or the value differs from its default,
 * an empty list for prices and null for the others. The prices serializer comes lazily from slot 3
 * of CloudServiceDetail.$childSerializers. Decoding gathers fields in any order, sets a bit per
 * field seen and hands that mask to the constructor.
 */
package unnamed;

import java.util.List;

public final class CloudServiceDetailSerializer implements GeneratedSerializer {
    public static final CloudServiceDetailSerializer INSTANCE = new CloudServiceDetailSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // Fields 3 to 5 are added with the flag true, and they are exactly the ones serialize may
        // skip.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.services.models.CloudServiceDetail", INSTANCE, 6);
        pluginGeneratedSerialDescriptor.k("type", false);
        pluginGeneratedSerialDescriptor.k("maxDevices", false);
        pluginGeneratedSerialDescriptor.k("maxStorageSizeInBytes", false);
        pluginGeneratedSerialDescriptor.k("prices", true);
        pluginGeneratedSerialDescriptor.k("description", true);
        pluginGeneratedSerialDescriptor.k("extra", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        CloudServiceDetail detail = (CloudServiceDetail)value;
        detail.getClass();
        SerialDescriptor serialDescriptor = CloudServiceDetailSerializer.descriptor;
        CompositeEncoder compositeEncoder = encoder.c(serialDescriptor);
        // Only slot 3 of this lazy array is read, for the prices list serializer.
        Lazy[] lazySerializers = CloudServiceDetail.$childSerializers;
        compositeEncoder.w(serialDescriptor, 0, detail.type);
        // v takes the index before the descriptor, the reverse of the other encoder calls.
        compositeEncoder.v(1, detail.maxDevices, serialDescriptor);
        // maxStorageSizeInBytes may be null, so it is written through A with the long serializer,
        // as fields 4 and 5 are.
        compositeEncoder.A(serialDescriptor, 2, LongSerializer.a, detail.maxStorageSizeInBytes);
        // With f false and prices equal to the empty list, index 3 is left out of the output
        // entirely.
        if(compositeEncoder.f(serialDescriptor) || !Intrinsics.b(detail.prices, EmptyList.g)) {
            compositeEncoder.p(serialDescriptor, 3, ((KSerializer)lazySerializers[3].getValue()), detail.prices);
        }
        if(compositeEncoder.f(serialDescriptor) || detail.description != null) {
            compositeEncoder.A(serialDescriptor, 4, StringSerializer.a, detail.description);
        }
        if(compositeEncoder.f(serialDescriptor) || detail.extra != null) {
            compositeEncoder.A(serialDescriptor, 5, CloudServiceExtraSerializer.INSTANCE, detail.extra);
        }
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] lazySerializers = CloudServiceDetail.$childSerializers;
        // Slots 2, 4 and 5, written with A and read with w, are wrapped by BuiltinSerializers.d;
        // slot 3 reuses the same lazy prices serializer that serialize uses.
        return new KSerializer[]{StringSerializer.a, IntSerializer.a, BuiltinSerializers.d(LongSerializer.a), ((KSerializer)lazySerializers[3].getValue()), BuiltinSerializers.d(StringSerializer.a), BuiltinSerializers.d(CloudServiceExtraSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = CloudServiceDetailSerializer.descriptor;
        CompositeDecoder compositeDecoder = decoder.c(serialDescriptor);
        Lazy[] lazySerializers = CloudServiceDetail.$childSerializers;
        String type = null;
        Long maxStorageSizeInBytes = null;
        // maxDevices starts at 0 and stays 0 when index 1 never appears.
        int maxDevices = 0;
        List prices = null;
        String description = null;
        CloudServiceExtra extra = null;
        boolean running = true;
        // Index i sets bit 1 << i; for example, reading type, maxDevices and extra gives 1 | 2 |
        // 0x20 = 0x23.
        int mask = 0;
        while(running) {
            int index = compositeDecoder.j(serialDescriptor);
            switch(index) {
                // -1 from j means no more fields and ends the loop.
                case -1: {
                    running = false;
                    break;
                }
                case 0: {
                    type = compositeDecoder.n(serialDescriptor, 0);
                    mask |= 1;
                    break;
                }
                case 1: {
                    maxDevices = compositeDecoder.r(serialDescriptor, 1);
                    mask |= 2;
                    break;
                }
                case 2: {
                    maxStorageSizeInBytes = (Long) compositeDecoder.w(serialDescriptor, 2, LongSerializer.a, maxStorageSizeInBytes);
                    mask |= 4;
                    break;
                }
                case 3: {
                    // The earlier prices value is passed back to the decoder when index 3 repeats.
                    prices = (List) compositeDecoder.q(serialDescriptor, 3, ((KSerializer)lazySerializers[3].getValue()), prices);
                    mask |= 8;
                    break;
                }
                case 4: {
                    description = (String) compositeDecoder.w(serialDescriptor, 4, StringSerializer.a, description);
                    mask |= 16;
                    break;
                }
                case 5: {
                    extra = (CloudServiceExtra) compositeDecoder.w(serialDescriptor, 5, CloudServiceExtraSerializer.INSTANCE, extra);
                    mask |= 0x20;
                    break;
                }
                default: {
                    // Any index above 5 is passed to SerializationUtils.k, and the method then
                    // returns null.
                    SerializationUtils.k(index);
                    return null;
                }
            }
        }
        compositeDecoder.a(serialDescriptor);
        // The constructor receives the mask along with the values, so it can tell which fields
        // were absent.
        return new CloudServiceDetail(mask, type, maxDevices, maxStorageSizeInBytes, prices, description, extra);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return CloudServiceDetailSerializer.descriptor;
    }
}

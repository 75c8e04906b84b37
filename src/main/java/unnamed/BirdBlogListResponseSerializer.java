/*
 * Converts BirdBlogListResponse to and from a structured encoding with two required elements: an
 * int total at index 0 and a list at index 1. The list's serializer is taken from slot 1 of the
 * response class's lazySerializers array, so that slot must match element index 1. Deserialize
 * reads elements in any order until the decoder signals the end, then passes a bit mask of the
 * elements it saw to the response constructor.
 */
package unnamed;

import java.util.List;

public final class BirdBlogListResponseSerializer implements GeneratedSerializer {
    public static final BirdBlogListResponseSerializer INSTANCE = new BirdBlogListResponseSerializer();
    private static final SerialDescriptor descriptor;

    static {
        BirdBlogListResponseSerializer kSerializer = INSTANCE;
        // Both elements are added as non-optional, and the count of 2 must equal the number of
        // addElement calls.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.blog.BirdBlogListResponse", kSerializer, 2);
        pluginGeneratedSerialDescriptor.addElement("total", false);
        pluginGeneratedSerialDescriptor.addElement("dataList", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        BirdBlogListResponse birdBlogListResponse = (BirdBlogListResponse) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        LazyValue[] lazySerializers = BirdBlogListResponse.lazySerializers;
        beginStructure.v(0, birdBlogListResponse.total, serialDescriptor);
        // Both elements are always written; nothing here skips one.
        beginStructure.encodeSerializableElement(serialDescriptor, 1, (KSerializer) lazySerializers[1].getValue(), birdBlogListResponse.dataList);
        beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        LazyValue[] lazySerializers = BirdBlogListResponse.lazySerializers;
        return new KSerializer[]{IntSerializer.INSTANCE, (KSerializer) lazySerializers[1].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        LazyValue[] lazySerializers = BirdBlogListResponse.lazySerializers;
        int decoding = 1;
        // Bit set of the elements that were present.
        int seenMask = 0;
        int total = 0;
        List dataList = null;
        // Index 0 sets bit 1 and index 1 sets bit 2. Input with both elements gives seenMask 3,
        // and input with only total gives 1 and leaves dataList null. An index of -1 ends the
        // loop, and any other index goes to throwUnknownIndex.
        while (decoding != 0) {
            int elementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            if (elementIndex != -1) {
                if (elementIndex != 0) {
                    if (elementIndex == 1) {
                        dataList = (List) beginStructure.decodeSerializableElement(serialDescriptor, 1, (KSerializer) lazySerializers[1].getValue(), dataList);
                        seenMask |= 2;
                        continue;
                    }
                    DecodingErrors.throwUnknownIndex(elementIndex);
                    return null;
                }
                total = beginStructure.decodeIntElement(serialDescriptor, 0);
                seenMask |= 1;
                continue;
            }
            decoding = 0;
        }
        beginStructure.endStructure(serialDescriptor);
        return new BirdBlogListResponse(seenMask, total, dataList);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}

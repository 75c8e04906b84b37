/*
 * A kotlinx.serialization serializer for GetDeviceCloudServiceRequest, a structure with two
 * required string elements, serialNumber and owner. The static block builds one shared descriptor
 * naming both elements; serialize writes them by index, and deserialize reads elements in whatever
 * order the decoder reports them, noting each one seen in a bit mask. The mask and both strings
 * then go to the request's constructor.
 */
package unnamed;

public final class GetDeviceCloudServiceRequestSerializer implements GeneratedSerializer {
    public static final GetDeviceCloudServiceRequestSerializer INSTANCE;
    /**
     * Built once in the static block and shared by every call, so element indexes here must match
     * those used in serialize and deserialize.
     */
    private static final SerialDescriptor descriptor;

    static {
        GetDeviceCloudServiceRequestSerializer getDeviceCloudServiceRequestSerializer = new GetDeviceCloudServiceRequestSerializer();
        INSTANCE = getDeviceCloudServiceRequestSerializer;
        // The final 2 is the element count and must equal the number of addElement calls that
        // follow.
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.services.GetDeviceCloudServiceRequest", getDeviceCloudServiceRequestSerializer, 2);
        // false marks the element as not optional, so it is expected in every input.
        pluginDescriptor.addElement("serialNumber", false);
        pluginDescriptor.addElement("owner", false);
        descriptor = pluginDescriptor;
    }

    @Override // unnamed.GeneratedSerializer
    public final void serialize(Encoder encoder, Object obj) {
        GetDeviceCloudServiceRequest getDeviceCloudServiceRequest = (GetDeviceCloudServiceRequest) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // Index 0 is serialNumber and index 1 is owner, following the order of the addElement
        // calls.
        beginStructure.encodeStringElement(serialDescriptor, 0, getDeviceCloudServiceRequest.serialNumber);
        beginStructure.encodeStringElement(serialDescriptor, 1, getDeviceCloudServiceRequest.owner);
        beginStructure.endStructure(serialDescriptor);
    }

    @Override // unnamed.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // One serializer per element, in index order; both elements are strings.
        return new KSerializer[]{stringSerializer, stringSerializer};
    }

    @Override // unnamed.GeneratedSerializer
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        boolean z = true;
        // Bit mask of elements read: bit 1 for serialNumber, bit 2 for owner, so an input holding
        // both gives 3 and one holding only owner gives 2.
        int i = 0;
        String str = null;
        String str2 = null;
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            // -1 is the decoder's signal that no elements remain, which ends the loop.
            if (decodeElementIndex == -1) {
                z = false;
            } else if (decodeElementIndex == 0) {
                str = beginStructure.decodeStringElement(serialDescriptor, 0);
                i |= 1;
            } else if (decodeElementIndex == 1) {
                str2 = beginStructure.decodeStringElement(serialDescriptor, 1);
                i |= 2;
            } else {
                // Any index other than 0 or 1 is passed to throwUnknownField, and the method
                // returns null instead of building a request.
                UnknownFieldException.throwUnknownField(decodeElementIndex);
                return null;
            }
        }
        // The structure is closed only after the loop has seen the end signal.
        beginStructure.endStructure(serialDescriptor);
        return new GetDeviceCloudServiceRequest(i, str, str2);
    }

    @Override // unnamed.GeneratedSerializer
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}

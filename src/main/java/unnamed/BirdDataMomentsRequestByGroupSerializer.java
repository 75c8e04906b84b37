/*
 * Encodes and decodes a paging request made of a required int page size and five optional fields
 * (three strings, then two longs), all described by one shared six-element descriptor. serialize
 * writes the elements by index 0 to 5. deserialize reads them back in whatever order the decoder
 * reports and records in a bitmask which ones arrived. childSerializers lists a serializer for
 * each index. The element index of each field must agree across the descriptor, both methods and
 * childSerializers.
 */
package unnamed;

public final class BirdDataMomentsRequestByGroupSerializer implements GeneratedSerializer {
    /**
     * INSTANCE is declared before the static block, so it is already set when the descriptor is
     * built with a reference to it.
     */
    public static final BirdDataMomentsRequestByGroupSerializer INSTANCE = new BirdDataMomentsRequestByGroupSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The final argument, 6, is the element count and must equal the number of addElement
        // calls; the boolean after each name marks pageSize as required and the other five as
        // optional.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.bird.BirdDataMomentsRequestByGroup", ((GeneratedSerializer) INSTANCE), 6);
        serialDescriptor.addElement("pageSize", false);
        serialDescriptor.addElement("startKey", true);
        serialDescriptor.addElement("region", true);
        serialDescriptor.addElement("serialnumber", true);
        serialDescriptor.addElement("startTime", true);
        serialDescriptor.addElement("endTime", true);
        descriptor = (SerialDescriptor) serialDescriptor;
    }

    @Override  // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        BirdDataMomentsRequestByGroup request = (BirdDataMomentsRequestByGroup) value;
        SerialDescriptor serialDesc = BirdDataMomentsRequestByGroupSerializer.descriptor;
        CompositeEncoder dispatcher = encoder.beginStructure(serialDesc);
        // pageSize is a primitive int, so it is written at index 0 on every call with no null
        // check.
        dispatcher.v(0, request.pageSize, serialDesc);
        // Each optional element is written when f returns true for the descriptor or the value is
        // non-null; otherwise it is left out, and deserialize then leaves that field at its
        // initial null.
        if(dispatcher.f(serialDesc) || request.startKey != null) {
            dispatcher.encodeNullableSerializableElement(serialDesc, 1, ((KSerializer)StringSerializer.INSTANCE), request.startKey);
        }

        if(dispatcher.f(serialDesc) || request.region != null) {
            dispatcher.encodeNullableSerializableElement(serialDesc, 2, ((KSerializer)StringSerializer.INSTANCE), request.region);
        }

        if(dispatcher.f(serialDesc) || request.serialnumber != null) {
            dispatcher.encodeNullableSerializableElement(serialDesc, 3, ((KSerializer)StringSerializer.INSTANCE), request.serialnumber);
        }

        if(dispatcher.f(serialDesc) || request.startTime != null) {
            dispatcher.encodeNullableSerializableElement(serialDesc, 4, ((KSerializer)LongSerializer.INSTANCE), request.startTime);
        }

        if(dispatcher.f(serialDesc) || request.endTime != null) {
            dispatcher.encodeNullableSerializableElement(serialDesc, 5, ((KSerializer)LongSerializer.INSTANCE), request.endTime);
        }

        dispatcher.endStructure(serialDesc);
    }

    @Override  // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer[] childSerializers() {
        // The order matches indexes 0 to 5: a plain int serializer, then nullable wrappers around
        // three string serializers and two long serializers.
        return new KSerializer[]{((KSerializer)IntSerializer.INSTANCE), Serializers.nullable(((KSerializer)StringSerializer.INSTANCE)), Serializers.nullable(((KSerializer)StringSerializer.INSTANCE)), Serializers.nullable(((KSerializer)StringSerializer.INSTANCE)), Serializers.nullable(((KSerializer)LongSerializer.INSTANCE)), Serializers.nullable(((KSerializer)LongSerializer.INSTANCE))};
    }

    @Override  // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        // The locals start at null, and pageSize at 0, so any element missing from the input keeps
        // that value.
        Long endTime = null;
        Long startTime = null;
        String serialnumber = null;
        String region = null;
        String startKey = null;
        SerialDescriptor serialDesc = BirdDataMomentsRequestByGroupSerializer.descriptor;
        CompositeDecoder dispatcher = decoder.beginStructure(serialDesc);
        int pageSize = 0;
        boolean running = true;
        // Bit i is set when element i is read; for example, input that holds only pageSize and
        // region gives 1 | 4 = 5. The mask is handed to the constructor along with the values.
        int mask = 0;
        while(running) {
            // -1 ends the loop, 0 to 5 select a field, and any other index goes to unknownIndex.
            int index = dispatcher.decodeElementIndex(serialDesc);
            switch(index) {
                case -1: {
                    running = false;
                    break;
                }
                case 0: {
                    pageSize = dispatcher.decodeIntElement(serialDesc, 0);
                    mask |= 1;
                    break;
                }
                case 1: {
                    // The value held so far is passed in as the previous value, and whatever is
                    // returned replaces the local, so a repeated element leaves its last decoded
                    // value.
                    startKey = (String)dispatcher.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, ((Object)startKey));
                    mask |= 2;
                    break;
                }
                case 2: {
                    region = (String)dispatcher.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, ((Object)region));
                    mask |= 4;
                    break;
                }
                case 3: {
                    serialnumber = (String)dispatcher.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, ((Object)serialnumber));
                    mask |= 8;
                    break;
                }
                case 4: {
                    startTime = (Long)dispatcher.decodeNullableSerializableElement(serialDesc, 4, LongSerializer.INSTANCE, ((Object)startTime));
                    mask |= 16;
                    break;
                }
                case 5: {
                    endTime = (Long)dispatcher.decodeNullableSerializableElement(serialDesc, 5, LongSerializer.INSTANCE, ((Object)endTime));
                    mask |= 0x20;
                    break;
                }
                default: {
                    SerializerErrors.unknownIndex(index);
                    return null;
                }
            }
        }

        // endStructure runs only after the loop has ended through index -1.
        dispatcher.endStructure(serialDesc);
        return new BirdDataMomentsRequestByGroup(mask, pageSize, startKey, region, serialnumber, startTime, endTime);
    }

    @Override  // kotlinx.serialization.KSerializer
    public SerialDescriptor getDescriptor() {
        return BirdDataMomentsRequestByGroupSerializer.descriptor;
    }
}

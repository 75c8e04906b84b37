/*
 * Converts the activity list response to and from a kotlinx.serialization structure of two
 * elements: a required activities list, whose serializer comes from the response class's lazy
 * child serializers, and an optional long timestamp. Serialization writes the list and then the
 * timestamp under the rule below. Deserialization collects whichever elements arrive, records them
 * in a bitmask and hands the mask and values to the response constructor.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class ActivityListResponseSerializer implements GeneratedSerializer {
    public static final ActivityListResponseSerializer INSTANCE = new ActivityListResponseSerializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.users.GetActivityListResponse", INSTANCE, 2);
        serialDescriptor.addElement("activities", false);
        serialDescriptor.addElement("timestamp", true);
        descriptor = serialDescriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        ActivityListResponse activityListResponse = (ActivityListResponse) obj;
        activityListResponse.getClass();
        SerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        Lazy[] lazySerializers = ActivityListResponse.childSerializers;
        output.encodeSerializableElement(serialDesc, 0, (KSerializer) lazySerializers[0].getValue(), activityListResponse.activities);
        // When f returns true the timestamp is always written; otherwise it is written only if it
        // differs from the value RandomIdGenerator.next(false) returns at that moment.
        if (!output.f(serialDesc)) {
            long timestamp = activityListResponse.timestamp;
            ReentrantLock reentrantLock = RandomIdGenerator.lock;
            if (timestamp != RandomIdGenerator.next(false)) {
                output.encodeLongElement(serialDesc, 1, activityListResponse.timestamp);
            }
        } else {
            output.encodeLongElement(serialDesc, 1, activityListResponse.timestamp);
        }
        output.endStructure(serialDesc);
    }

    @Override
    public KSerializer[] childSerializers() {
        return new KSerializer[]{(KSerializer) ActivityListResponse.childSerializers[0].getValue(), LongSerializer.INSTANCE};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor serialDesc = descriptor;
        CompositeDecoder decodeRes = decoder.beginStructure(serialDesc);
        Lazy[] lazySerializers = ActivityListResponse.childSerializers;
        boolean flag = true;
        // Bit 1 marks the list as read and bit 2 the timestamp, so a payload with only activities
        // yields seen = 1 and leaves the timestamp at 0 here.
        int seen = 0;
        long timestamp = 0;
        List list = null;
        while (flag) {
            int decodeElement = decodeRes.decodeElementIndex(serialDesc);
            // -1 ends the loop once the decoder has no more elements.
            if (decodeElement == -1) {
                flag = false;
            } else if (decodeElement == 0) {
                list = (List) decodeRes.decodeSerializableElement(serialDesc, 0, (KSerializer) lazySerializers[0].getValue(), list);
                seen |= 1;
            } else if (decodeElement == 1) {
                timestamp = decodeRes.decodeLongElement(serialDesc, 1);
                seen |= 2;
            } else {
                // Indices other than 0 and 1 go to ol5.throwUnknownField; if it returns, null is
                // returned and endStructure is not reached.
                ol5.throwUnknownField(decodeElement);
                return null;
            }
        }
        decodeRes.endStructure(serialDesc);
        return new ActivityListResponse(seen, timestamp, list);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}

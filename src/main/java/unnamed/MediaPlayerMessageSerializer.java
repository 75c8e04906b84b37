/*
 * Serializer for MediaPlayerMessage, whose descriptor declares two fields, "type" and "content",
 * both marked non-optional. Encoding writes field 0 and then field 1, using serializers taken
 * lazily from MediaPlayerMessage.childSerializers. Decoding reads fields in whatever order the
 * decoder reports them. It records each one in a bitmask and passes the mask to the
 * MediaPlayerMessage constructor.
 */
package unnamed;

import java.util.Map;

public final class MediaPlayerMessageSerializer implements rq5 {
    public static final MediaPlayerMessageSerializer INSTANCE;
    private static final hka descriptor;

    static {
        MediaPlayerMessageSerializer instance = new MediaPlayerMessageSerializer();

        INSTANCE = instance;
        fh9 pluginDescriptor = new fh9("com.melsatra.sdk.player.MediaPlayerMessage", instance, 2);
        pluginDescriptor.k("type", false);
        pluginDescriptor.k("content", false);
        descriptor = pluginDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        MediaPlayerMessage message = (MediaPlayerMessage) value;
        hka descriptor2 = descriptor;
        rq2 composite = encoder.c(descriptor2);
        hh7[] lazyArr = MediaPlayerMessage.childSerializers;
        composite.p(descriptor2, 0, (xa7)lazyArr[0].getValue(), message.type);
        composite.p(descriptor2, 1, (xa7)lazyArr[1].getValue(), message.content);
        composite.a(descriptor2);
    }

    @Override
    public final xa7[] b() {
        hh7[] lazyArr = MediaPlayerMessage.childSerializers;
        return new xa7[]{(xa7)lazyArr[0].getValue(), (xa7)lazyArr[1].getValue()};
    }

    @Override
    public final Object c(z73 decoder) {
        boolean running = true;
        hka descriptor2 = descriptor;
        qq2 composite = decoder.c(descriptor2);
        hh7[] lazyArr = MediaPlayerMessage.childSerializers;

        MediaPlayerMessageType type = null;
        Map map = null;
        int seen = 0;
        while(running) {
            // The decoder returns -1 once no fields remain. Index 0 or 1 reads that field, and any
            // other index goes to ol5.k, after which decoding returns null.
            int i = composite.j(descriptor2);
            if(i == -1) {
                running = false;
            } else if(i == 0) {
                type = (MediaPlayerMessageType)composite.q(descriptor2, 0, (xa7)lazyArr[0].getValue(), type);
                // The bitmask records which fields arrived: type sets 1 and content sets 2, so a
                // complete message gives 3 and a message with only type gives 1.
                seen |= 1;
            } else if(i == 1) {
                map = (Map)composite.q(descriptor2, 1, (xa7)lazyArr[1].getValue(), map);
                seen |= 2;
            } else {
                ol5.k(i);
                return null;
            }
        }
        // The composite is closed only after the loop ends normally; the unknown-index path
        // returns before this call.
        composite.a(descriptor2);
        return new MediaPlayerMessage(seen, type, map);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

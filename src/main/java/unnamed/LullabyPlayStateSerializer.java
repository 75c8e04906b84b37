/*
 * Serializer singleton for SignalEvent, whose six elements are fixed by the descriptor in index
 * order 0 to 5. Encoding passes each field with its index. Decoding reads element indices until
 * -1, keeps each value and records it in a bitmask. The bitmask and the values then go to the
 * SignalEvent constructor. The musics element's serializer is looked up lazily from SignalEvent's
 * child-serializer array, and a, b and c all use the same slot.
 */
package unnamed;

import java.util.List;

public final class LullabyPlayStateSerializer implements rq5 {
    /**
     * Built once in the static block. Both a and c address fields by the positions set by the
     * order of the k calls, so reordering them changes the element indices.
     */
    private static final hka descriptor;
    public static final LullabyPlayStateSerializer INSTANCE;

    static {
        LullabyPlayStateSerializer lullabyPlayStateSerializer = new LullabyPlayStateSerializer();
        INSTANCE = lullabyPlayStateSerializer;
        // The 6 is the element count and must match the six k calls that follow.
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.iot.packets.lullaby.IoTLullabyPlayState", lullabyPlayStateSerializer, 6);
        pluginGeneratedSerialDescriptor.k("serialNumber", false);
        pluginGeneratedSerialDescriptor.k("recycle", false);
        pluginGeneratedSerialDescriptor.k("volume", false);
        pluginGeneratedSerialDescriptor.k("maxDuration", false);
        pluginGeneratedSerialDescriptor.k("idx", false);
        pluginGeneratedSerialDescriptor.k("musics", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        SignalEvent signalEvent = (SignalEvent) obj;
        signalEvent.getClass();
        hka serialDescriptor = descriptor;
        rq2 beginStructure = encoder.c(serialDescriptor);
        // Only element 5, musics, is handled through a child serializer, taken from slot 5 of this
        // array. The other five use direct per-type calls.
        hh7[] lazyArr = SignalEvent.$childSerializers;
        beginStructure.w(serialDescriptor, 0, signalEvent.serialNumber);
        beginStructure.n(serialDescriptor, 1, signalEvent.recycle);
        beginStructure.v(2, signalEvent.volume, serialDescriptor);
        beginStructure.v(3, signalEvent.maxDuration, serialDescriptor);
        beginStructure.v(4, signalEvent.idx, serialDescriptor);
        beginStructure.p(serialDescriptor, 5, (xa7) lazyArr[5].getValue(), signalEvent.musics);
        // Ends the structure after all six elements have been passed.
        beginStructure.a(serialDescriptor);
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final xa7[] b() {
        hh7[] lazyArr = SignalEvent.$childSerializers;
        // Per-element serializers in descriptor order. Entries 2 to 4 share jk6.a, matching the
        // three int fields that c reads with r.
        return new xa7[]{z9b.a, yj1.a, jk6.a, jk6.a, jk6.a, (xa7) lazyArr[5].getValue()};
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 beginStructure = decoder.c(serialDescriptor);
        hh7[] lazyArr = SignalEvent.$childSerializers;
        // Each field starts at a default (null, false or 0), so an element missing from the input
        // keeps that value. Only seenMask shows which elements were actually read.
        String serialNumber = null;
        List musics = null;
        boolean decoding = true;
        boolean recycle = false;
        int seenMask = 0;
        int volume = 0;
        int maxDuration = 0;
        int idx = 0;
        // Elements can arrive in any order because dispatch is on the returned index. For example,
        // reading only indices 0 and 5 gives seenMask 1 | 32 = 33.
        while (decoding) {
            int decodeElementIndex = beginStructure.j(serialDescriptor);
            switch (decodeElementIndex) {
                case -1:
                    decoding = false;
                    break;
                case 0:
                    serialNumber = beginStructure.n(serialDescriptor, 0);
                    seenMask |= 1;
                    break;
                case 1:
                    recycle = beginStructure.x(serialDescriptor, 1);
                    seenMask |= 2;
                    break;
                case 2:
                    volume = beginStructure.r(serialDescriptor, 2);
                    seenMask |= 4;
                    break;
                case 3:
                    maxDuration = beginStructure.r(serialDescriptor, 3);
                    seenMask |= 8;
                    break;
                case 4:
                    idx = beginStructure.r(serialDescriptor, 4);
                    seenMask |= 16;
                    break;
                case 5:
                    // The current musics value is passed as the last argument, so a second
                    // occurrence of element 5 is given what was read before.
                    musics = (List) beginStructure.q(serialDescriptor, 5, (xa7) lazyArr[5].getValue(), musics);
                    seenMask |= 32;
                    break;
                default:
                    // Any index outside 0 to 5 other than -1 goes to SerialErrors.unknownField,
                    // and c returns null instead of an object.
                    SerialErrors.unknownField(decodeElementIndex);
                    return null;
            }
        }
        // The structure is ended before construction, only after the loop sees -1.
        beginStructure.a(serialDescriptor);
        return new SignalEvent(seenMask, serialNumber, recycle, volume, maxDuration, idx, musics);
    }
}

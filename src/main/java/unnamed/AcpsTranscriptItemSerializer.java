/*
 * Converts AcpsTranscriptItem to and from a structured format through one nine-field descriptor.
 * The order of the k calls fixes each field's index, from AbsoluteTime at 0 to Type at 8. b, c and
 * a all hard-code that same numbering. c collects fields in whatever order the decoder yields
 * their indices and records each arrival in a bitmask. a writes AbsoluteTime, Id and Type on every
 * call and the other fields only when f is true or the value is present. INSTANCE is the shared
 * serializer, and d returns the shared descriptor.
 */
package unnamed;

import java.util.List;

public final class AcpsTranscriptItemSerializer implements rq5 {
    public static final AcpsTranscriptItemSerializer INSTANCE = new AcpsTranscriptItemSerializer();
    private static final hka descriptor;

    static {
        // The second argument of k is false only for AbsoluteTime, Id and Type: the same three
        // fields that c reads with n and a writes without a condition. Adding or reordering a k
        // call shifts every later index, so b's array, c's cases and a's index arguments must move
        // with it.
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.chat.api.AcpsTranscriptItem", INSTANCE, 9);
        pluginGeneratedSerialDescriptor.k("AbsoluteTime", false);
        pluginGeneratedSerialDescriptor.k("Attachments", true);
        pluginGeneratedSerialDescriptor.k("Content", true);
        pluginGeneratedSerialDescriptor.k("ContentType", true);
        pluginGeneratedSerialDescriptor.k("DisplayName", true);
        pluginGeneratedSerialDescriptor.k("Id", false);
        pluginGeneratedSerialDescriptor.k("ParticipantId", true);
        pluginGeneratedSerialDescriptor.k("ParticipantRole", true);
        pluginGeneratedSerialDescriptor.k("Type", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    /**
     * Returns one serializer per index in descriptor order. The six optional strings are wrapped
     * with pud.d, while Attachments takes the serializer held lazily in
     * AcpsTranscriptItem.childSerializers[1].
     */
    @Override
    public final xa7[] b() {
        hh7[] childSerializers = AcpsTranscriptItem.childSerializers;
        z9b stringSerializer = z9b.a;
        return new xa7[]{stringSerializer, (xa7) childSerializers[1].getValue(), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), stringSerializer, pud.d(stringSerializer), pud.d(stringSerializer), stringSerializer};
    }

    /**
     * Each pass asks the decoder for the next index. -1 ends the loop, 0 to 8 store that field and
     * set bit 1 << index in seen, and any other index goes to SerializationErrors.unknownField and
     * returns null. Fields that never arrive stay null. Example: input holding only AbsoluteTime,
     * Id and Type gives seen = 1 | 32 | 256 = 289.
     */
    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 compositeDecoder = decoder.c(serialDescriptor);
        hh7[] childSerializers = AcpsTranscriptItem.childSerializers;
        boolean reading = true;
        String absoluteTime = null;
        List attachments = null;
        String content = null;
        String contentType = null;
        String displayName = null;
        String id = null;
        String participantId = null;
        String participantRole = null;
        String type = null;
        int seen = 0;
        while (reading) {
            int index = compositeDecoder.j(serialDescriptor);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    absoluteTime = compositeDecoder.n(serialDescriptor, 0);
                    seen |= 1;
                    break;
                case 1:
                    // The attachments value read so far is passed back in, as each nullable string
                    // below passes its own, and the call's result replaces it.
                    attachments = (List) compositeDecoder.q(serialDescriptor, 1, (xa7) childSerializers[1].getValue(), attachments);
                    seen |= 2;
                    break;
                case 2:
                    content = (String) compositeDecoder.w(serialDescriptor, 2, z9b.a, content);
                    seen |= 4;
                    break;
                case 3:
                    contentType = (String) compositeDecoder.w(serialDescriptor, 3, z9b.a, contentType);
                    seen |= 8;
                    break;
                case 4:
                    displayName = (String) compositeDecoder.w(serialDescriptor, 4, z9b.a, displayName);
                    seen |= 16;
                    break;
                case 5:
                    id = compositeDecoder.n(serialDescriptor, 5);
                    seen |= 32;
                    break;
                case 6:
                    participantId = (String) compositeDecoder.w(serialDescriptor, 6, z9b.a, participantId);
                    seen |= 64;
                    break;
                case 7:
                    participantRole = (String) compositeDecoder.w(serialDescriptor, 7, z9b.a, participantRole);
                    seen |= 128;
                    break;
                case 8:
                    type = compositeDecoder.n(serialDescriptor, 8);
                    seen |= 256;
                    break;
                default:
                    SerializationErrors.unknownField(index);
                    return null;
            }
        }
        // Reached only after -1 ends the loop; an unknown index returns before the decoder is
        // closed.
        compositeDecoder.a(serialDescriptor);
        return new AcpsTranscriptItem(seen, absoluteTime, attachments, content, contentType, displayName, id, participantId, participantRole, type);
    }

    /**
     * Writes the fields in index order between opening the composite encoder with c and closing it
     * with a.
     */
    @Override
    public final void a(mf4 encoder, Object obj) {
        AcpsTranscriptItem acpsTranscriptItem = (AcpsTranscriptItem) obj;
        hka serialDescriptor = descriptor;
        rq2 compositeEncoder = encoder.c(serialDescriptor);
        hh7[] childSerializers = AcpsTranscriptItem.childSerializers;
        String absoluteTime = acpsTranscriptItem.absoluteTime;
        String participantRole = acpsTranscriptItem.participantRole;
        String participantId = acpsTranscriptItem.participantId;
        String displayName = acpsTranscriptItem.displayName;
        String contentType = acpsTranscriptItem.contentType;
        String content = acpsTranscriptItem.content;
        List attachments = acpsTranscriptItem.attachments;
        compositeEncoder.w(serialDescriptor, 0, absoluteTime);
        // Attachments is skipped when f returns false and mn6.b(attachments, ue4.g) is true. The
        // nullable strings below use a plain null check in the same position.
        if (compositeEncoder.f(serialDescriptor) || !mn6.b(attachments, ue4.g)) {
            compositeEncoder.p(serialDescriptor, 1, (xa7) childSerializers[1].getValue(), attachments);
        }
        // Example: with f false and content null, index 2 is left out entirely. With f true, it is
        // written even as null.
        if (compositeEncoder.f(serialDescriptor) || content != null) {
            compositeEncoder.A(serialDescriptor, 2, z9b.a, content);
        }
        if (compositeEncoder.f(serialDescriptor) || contentType != null) {
            compositeEncoder.A(serialDescriptor, 3, z9b.a, contentType);
        }
        if (compositeEncoder.f(serialDescriptor) || displayName != null) {
            compositeEncoder.A(serialDescriptor, 4, z9b.a, displayName);
        }
        compositeEncoder.w(serialDescriptor, 5, acpsTranscriptItem.id);
        if (compositeEncoder.f(serialDescriptor) || participantId != null) {
            compositeEncoder.A(serialDescriptor, 6, z9b.a, participantId);
        }
        if (compositeEncoder.f(serialDescriptor) || participantRole != null) {
            compositeEncoder.A(serialDescriptor, 7, z9b.a, participantRole);
        }
        compositeEncoder.w(serialDescriptor, 8, acpsTranscriptItem.type);
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

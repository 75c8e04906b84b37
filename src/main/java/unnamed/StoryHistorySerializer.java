/*
 * Serializes StoryHistory as a twelve-field structure in a fixed index order shared by the
 * descriptor, the encode and decode paths and the serializer array. Encoding writes required
 * fields unconditionally and skips the five optional fields when they are null, unless a check on
 * the descriptor returns true. Decoding reads fields in whatever order they arrive, sets one mask
 * bit per index, and hands the mask to StoryHistory's constructor. Child serializers for the two
 * list fields come from StoryHistory.childSerializers, slots 10 and 11.
 */
package unnamed;

import java.util.List;

public final class StoryHistorySerializer implements rq5 {

    public static final StoryHistorySerializer INSTANCE = new StoryHistorySerializer();
    private static final hka descriptor;

    static {
        // Indices 0 to 11 follow the listed order. The second argument is true exactly for
        // storyTemplateId, storyName, detectedObject, filesStatus and collectList, the same five
        // fields that encode may skip and that b wraps with pud.d.
        fh9 generated = new fh9("com.melsatra.sdk.event.StoryHistory", INSTANCE, 12);
        generated.k("storyId", false);
        generated.k("storyTemplateId", true);
        generated.k("storyName", true);
        generated.k("storyStatus", false);
        generated.k("storyStartTime", false);
        generated.k("storyEndTime", false);
        generated.k("storyExpireTime", false);
        generated.k("userConfirmed", false);
        generated.k("detectedObject", true);
        generated.k("filesStatus", true);
        generated.k("collectList", true);
        generated.k("files", false);
        descriptor = generated;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        StoryHistory value = (StoryHistory) obj;
        hka serialDescriptor = descriptor;
        rq2 c = encoder.c(serialDescriptor);
        hh7[] serializers = StoryHistory.childSerializers;
        // Index 0 is written with the same call used for the other long fields at 4, 5 and 6.
        c.j(serialDescriptor, 0, value.storyId);
        // The optional fields 1, 2, 8, 9 and 10 all follow this pattern: the field is written when
        // c.f returns true or when the value is non-null. Otherwise it is left out and the decoder
        // keeps its default.
        if (c.f(serialDescriptor) || value.storyTemplateId != null) {
            c.A(serialDescriptor, 1, jk6.a, value.storyTemplateId);
        }
        if (c.f(serialDescriptor) || value.storyName != null) {
            c.A(serialDescriptor, 2, z9b.a, value.storyName);
        }
        // storyStatus is required and is written without a null guard, unlike storyName.
        c.w(serialDescriptor, 3, value.storyStatus);
        c.j(serialDescriptor, 4, value.storyStartTime);
        c.j(serialDescriptor, 5, value.storyEndTime);
        c.j(serialDescriptor, 6, value.storyExpireTime);
        c.n(serialDescriptor, 7, value.userConfirmed);
        if (c.f(serialDescriptor) || value.detectedObject != null) {
            c.A(serialDescriptor, 8, z9b.a, value.detectedObject);
        }
        if (c.f(serialDescriptor) || value.filesStatus != null) {
            c.A(serialDescriptor, 9, z9b.a, value.filesStatus);
        }
        if (c.f(serialDescriptor) || value.collectList != null) {
            // collectList uses the lazily resolved slot 10 serializer, matching the decoder and b.
            c.A(serialDescriptor, 10, (xa7) serializers[10].getValue(), value.collectList);
        }
        // files is required and always written, using slot 11.
        c.p(serialDescriptor, 11, (xa7) serializers[11].getValue(), value.files);
        c.a(serialDescriptor);
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 c = decoder.c(serialDescriptor);
        hh7[] serializers = StoryHistory.childSerializers;
        // These defaults of 0, null and false are what reach the constructor for any field absent
        // from the input. The mask is what tells the constructor which fields were really read.
        long storyId = 0L;
        long storyStartTime = 0L;
        long storyEndTime = 0L;
        long storyExpireTime = 0L;
        List files = null;
        boolean reading = true;
        String detectedObject = null;
        List collectList = null;
        String filesStatus = null;
        int mask = 0;
        Integer storyTemplateId = null;
        String storyName = null;
        String storyStatus = null;
        boolean userConfirmed = false;
        // Each index n sets bit 1 << n. For example, input carrying only storyId, storyStatus, the
        // three times, userConfirmed and files gives mask 1+8+16+32+64+128+2048 = 2297. Index -1
        // ends the loop.
        while (reading) {
            int index = c.j(serialDescriptor);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    storyId = c.D(serialDescriptor, 0);
                    mask |= 1;
                    break;
                case 1:
                    // Optional fields pass their current value into the read call, so a repeated
                    // index hands over the earlier value.
                    storyTemplateId = (Integer) c.w(serialDescriptor, 1, jk6.a, storyTemplateId);
                    mask |= 2;
                    break;
                case 2:
                    storyName = (String) c.w(serialDescriptor, 2, z9b.a, storyName);
                    mask |= 4;
                    break;
                case 3:
                    storyStatus = c.n(serialDescriptor, 3);
                    mask |= 8;
                    break;
                case 4:
                    storyStartTime = c.D(serialDescriptor, 4);
                    mask |= 16;
                    break;
                case 5:
                    storyEndTime = c.D(serialDescriptor, 5);
                    mask |= 32;
                    break;
                case 6:
                    storyExpireTime = c.D(serialDescriptor, 6);
                    mask |= 64;
                    break;
                case 7:
                    userConfirmed = c.x(serialDescriptor, 7);
                    mask |= 128;
                    break;
                case 8:
                    detectedObject = (String) c.w(serialDescriptor, 8, z9b.a, detectedObject);
                    mask |= 256;
                    break;
                case 9:
                    filesStatus = (String) c.w(serialDescriptor, 9, z9b.a, filesStatus);
                    mask |= 512;
                    break;
                case 10:
                    collectList = (List) c.w(serialDescriptor, 10, (xa7) serializers[10].getValue(), collectList);
                    mask |= 1024;
                    break;
                case 11:
                    files = (List) c.q(serialDescriptor, 11, (xa7) serializers[11].getValue(), files);
                    mask |= 2048;
                    break;
                default:
                    // An unexpected index is passed to ol5.k, and decoding returns null instead of
                    // a StoryHistory.
                    ol5.k(index);
                    return null;
            }
        }
        c.a(serialDescriptor);
        // The mask comes first, followed by the fields in descriptor order.
        return new StoryHistory(mask, storyId, storyTemplateId, storyName, storyStatus, storyStartTime, storyEndTime, storyExpireTime, userConfirmed, detectedObject, filesStatus, collectList, files);
    }

    @Override
    public final xa7[] b() {
        hh7[] serializers = StoryHistory.childSerializers;
        // Position must match the descriptor index. The five optional fields are wrapped with
        // pud.d, the longs at 0, 4, 5 and 6 share ku7.a, storyStatus uses z9b.a unwrapped, and
        // userConfirmed uses yj1.a.
        return new xa7[]{ku7.a, pud.d(jk6.a), pud.d(z9b.a), z9b.a, ku7.a, ku7.a, ku7.a, yj1.a, pud.d(z9b.a), pud.d(z9b.a), pud.d((xa7) serializers[10].getValue()), (xa7) serializers[11].getValue()};
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

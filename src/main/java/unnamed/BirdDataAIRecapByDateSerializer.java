/*
 * Converts BirdDataAIRecapByDate to and from a structure of three string elements: recapUrl,
 * statisticsDate and coverImageUrl, at indices 0, 1 and 2. The static block builds one shared
 * descriptor that names those elements, and both encode and decode open a composite on it.
 * Decoding accepts the fields in any order. It records which ones arrived in a bitmap and passes
 * that bitmap to the model's constructor, along with the collected strings.
 */
package unnamed;

public final class BirdDataAIRecapByDateSerializer implements rq5 {
    public static final BirdDataAIRecapByDateSerializer INSTANCE;
    private static final hka descriptor;

    static {
        INSTANCE = new BirdDataAIRecapByDateSerializer();
        fh9 serialDescriptor = new fh9(
                "com.melsatra.sdk.http.api.bird.BirdDataAIRecapByDate", INSTANCE, 3);
        // Names are added in index order, so recapUrl is element 0, statisticsDate is 1 and
        // coverImageUrl is 2. Encode, decode and b() all depend on these indices.
        serialDescriptor.k("recapUrl", false);
        serialDescriptor.k("statisticsDate", false);
        serialDescriptor.k("coverImageUrl", false);

        descriptor = serialDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        BirdDataAIRecapByDate value = (BirdDataAIRecapByDate) obj;
        hka descriptor = BirdDataAIRecapByDateSerializer.descriptor;
        rq2 compositeEncoder = encoder.c(descriptor);
        compositeEncoder.w(descriptor, 0, value.recapUrl);
        compositeEncoder.w(descriptor, 1, value.statisticsDate);
        compositeEncoder.w(descriptor, 2, value.coverImageUrl);
        // All three writes must come between opening the composite with c and closing it with a.
        compositeEncoder.a(descriptor);
    }

    @Override
    public final xa7[] b() {
        // The array holds one serializer per element, in descriptor index order, and all three
        // slots share the same z9b.a instance.
        xa7[] serializerArr = new xa7[3];
        z9b stringSerializer = z9b.a;
        serializerArr[0] = stringSerializer;
        serializerArr[1] = stringSerializer;
        serializerArr[2] = stringSerializer;
        return serializerArr;
    }


    @Override
    public final Object c(z73 decoder) {
        hka descriptor = BirdDataAIRecapByDateSerializer.descriptor;
        qq2 compositeDecoder = decoder.c(descriptor);
        // Bits 1, 2 and 4 stand for elements 0, 1 and 2. For example, if only recapUrl and
        // coverImageUrl arrive, bitmap is 1|4 = 5 and statisticsDate stays null.
        int bitmap = 0;
        boolean isIncomplete = true;
        String recapUrl = null;
        String statisticsDate = null;
        String coverImageUrl = null;
        // Reads elements in any order until the decoder reports the end (-1).
        while (isIncomplete) {
            int dataIndex = compositeDecoder.j(descriptor);
            if (dataIndex != -1) {
                if (dataIndex != 0) {
                    if (dataIndex != 1) {
                        if (dataIndex == 2) {
                            coverImageUrl = compositeDecoder.n(descriptor, 2);
                            bitmap |= 4;
                        } else {
                            // An index outside 0 to 2 goes to DecodingErrors.unknownField, and
                            // decode returns null without building a value.
                            DecodingErrors.unknownField(dataIndex);
                            return null;
                        }
                    } else {
                        statisticsDate = compositeDecoder.n(descriptor, 1);
                        bitmap |= 2;
                    }
                } else {
                    recapUrl = compositeDecoder.n(descriptor, 0);
                    bitmap |= 1;
                }
            } else {
                isIncomplete = false;
            }
        }
        compositeDecoder.a(descriptor);
        // A field that never arrived is passed as null; the bitmap tells the constructor which
        // fields were supplied.
        return new BirdDataAIRecapByDate(bitmap, recapUrl, statisticsDate, coverImageUrl);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

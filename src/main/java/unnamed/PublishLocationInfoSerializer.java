/*
 * Converts PublishLocationInfo to and from a structured format through a seven-field descriptor.
 * Only label, at index 0, is marked false in k and handled as a plain string. The other six fields
 * are nullable, and point, at index 6, uses PointSerializer.INSTANCE. c gathers fields in the
 * order the decoder yields their indices and records arrivals in a bitmask. a writes label on
 * every call and each other field only when f is true or the value is non-null.
 */
package unnamed;

public final class PublishLocationInfoSerializer implements rq5 {
    public static final PublishLocationInfoSerializer INSTANCE = new PublishLocationInfoSerializer();
    private static final hka descriptor;

    static {
        // Call order sets the indices: label 0, locationAreaId 1, country 2, regionLevel1 3,
        // regionLevel2 4, regionLevel3 5 and point 6. b, c and a hard-code the same numbers, so
        // they must change together.
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.http.api.community.PublishLocationInfo", INSTANCE, 7);
        pluginGeneratedSerialDescriptor.k("label", false);
        pluginGeneratedSerialDescriptor.k("locationAreaId", true);
        pluginGeneratedSerialDescriptor.k("country", true);
        pluginGeneratedSerialDescriptor.k("regionLevel1", true);
        pluginGeneratedSerialDescriptor.k("regionLevel2", true);
        pluginGeneratedSerialDescriptor.k("regionLevel3", true);
        pluginGeneratedSerialDescriptor.k("point", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    /**
     * Entries line up with the indices above, and pud.d wraps every serializer except label's.
     */
    @Override
    public final xa7[] b() {
        z9b stringSerializer = z9b.a;
        return new xa7[]{stringSerializer, pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(PointSerializer.INSTANCE)};
    }

    /**
     * The loop ends when the decoder yields -1. An index outside 0 to 6 goes to
     * SerializationErrors.unknownField, and the method returns null without closing the decoder.
     * Example: input with only label and point gives seen = 1 | 64 = 65, and the other five fields
     * stay null.
     */
    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 compositeDecoder = decoder.c(serialDescriptor);
        boolean reading = true;
        int seen = 0;
        String label = null;
        String locationAreaId = null;
        String country = null;
        String regionLevel1 = null;
        String regionLevel2 = null;
        String regionLevel3 = null;
        Point point = null;
        while (reading) {
            int index = compositeDecoder.j(serialDescriptor);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    label = compositeDecoder.n(serialDescriptor, 0);
                    seen |= 1;
                    break;
                case 1:
                    locationAreaId = (String) compositeDecoder.w(serialDescriptor, 1, z9b.a, locationAreaId);
                    seen |= 2;
                    break;
                case 2:
                    country = (String) compositeDecoder.w(serialDescriptor, 2, z9b.a, country);
                    seen |= 4;
                    break;
                case 3:
                    regionLevel1 = (String) compositeDecoder.w(serialDescriptor, 3, z9b.a, regionLevel1);
                    seen |= 8;
                    break;
                case 4:
                    regionLevel2 = (String) compositeDecoder.w(serialDescriptor, 4, z9b.a, regionLevel2);
                    seen |= 16;
                    break;
                case 5:
                    regionLevel3 = (String) compositeDecoder.w(serialDescriptor, 5, z9b.a, regionLevel3);
                    seen |= 32;
                    break;
                case 6:
                    // The point decoded so far is passed back in, as the strings above pass
                    // theirs, and the call's result replaces it.
                    point = (Point) compositeDecoder.w(serialDescriptor, 6, PointSerializer.INSTANCE, point);
                    seen |= 64;
                    break;
                default:
                    SerializationErrors.unknownField(index);
                    return null;
            }
        }
        compositeDecoder.a(serialDescriptor);
        return new PublishLocationInfo(seen, label, locationAreaId, country, regionLevel1, regionLevel2, regionLevel3, point);
    }

    /**
     * Copies every field into locals before the composite encoder is opened, then writes them in
     * index order.
     */
    @Override
    public final void a(mf4 encoder, Object obj) {
        PublishLocationInfo publishLocationInfo = (PublishLocationInfo) obj;
        Point point = publishLocationInfo.point;
        String regionLevel3 = publishLocationInfo.regionLevel3;
        String regionLevel2 = publishLocationInfo.regionLevel2;
        String regionLevel1 = publishLocationInfo.regionLevel1;
        String country = publishLocationInfo.country;
        String locationAreaId = publishLocationInfo.locationAreaId;
        String label = publishLocationInfo.label;
        hka serialDescriptor = descriptor;
        rq2 compositeEncoder = encoder.c(serialDescriptor);
        compositeEncoder.w(serialDescriptor, 0, label);
        // Example: with f false, a null country skips index 2, but a non-null regionLevel1 is
        // still written at index 3.
        if (compositeEncoder.f(serialDescriptor) || locationAreaId != null) {
            compositeEncoder.A(serialDescriptor, 1, z9b.a, locationAreaId);
        }
        if (compositeEncoder.f(serialDescriptor) || country != null) {
            compositeEncoder.A(serialDescriptor, 2, z9b.a, country);
        }
        if (compositeEncoder.f(serialDescriptor) || regionLevel1 != null) {
            compositeEncoder.A(serialDescriptor, 3, z9b.a, regionLevel1);
        }
        if (compositeEncoder.f(serialDescriptor) || regionLevel2 != null) {
            compositeEncoder.A(serialDescriptor, 4, z9b.a, regionLevel2);
        }
        if (compositeEncoder.f(serialDescriptor) || regionLevel3 != null) {
            compositeEncoder.A(serialDescriptor, 5, z9b.a, regionLevel3);
        }
        if (compositeEncoder.f(serialDescriptor) || point != null) {
            compositeEncoder.A(serialDescriptor, 6, PointSerializer.INSTANCE, point);
        }
        // Closes the composite encoder after index 6.
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

/*
 * Converts LocationInfo to and from a structure of seven optional elements: six nullable strings
 * and a nullable Point. The static block builds the descriptor once. a writes fields by element
 * index, c reads them back in any order while recording which ones it saw in a bit mask, and b
 * lists the element serializers in the same index order. The three region fields also accept
 * snake_case alternative names.
 */
package unnamed;

public final class LocationInfoSerializer implements rq5 {
    public static final LocationInfoSerializer instance = new LocationInfoSerializer();
    private static final hka descriptor;

    static {
        // Declares seven elements, all marked optional by true. The order of the k calls fixes the
        // indexes 0 to 6 that a and c use.
        fh9 builder = new fh9("com.melsatra.sdk.http.api.community.LocationInfo", instance, 7);
        builder.k("locationAreaId", true);
        builder.k("label", true);
        builder.k("country", true);
        builder.k("regionLevel1", true);
        // Each l call attaches its names to the element declared just before it, so regionLevel1
        // also matches region_level_1.
        builder.l(new AlternativeNames(new String[]{"region_level_1"}));
        builder.k("regionLevel2", true);
        builder.l(new AlternativeNames(new String[]{"region_level_2"}));
        builder.k("regionLevel3", true);
        builder.l(new AlternativeNames(new String[]{"region_level_3"}));
        builder.k("point", true);
        descriptor = builder;
    }

    @Override
    public final void a(mf4 encoder, Object object) {
        LocationInfo locationInfo = (LocationInfo)object;
        locationInfo.getClass();
        Point point = locationInfo.point;
        String regionLevel3 = locationInfo.regionLevel3;
        String regionLevel2 = locationInfo.regionLevel2;
        String regionLevel1 = locationInfo.regionLevel1;
        String country = locationInfo.country;
        String label = locationInfo.label;
        String locationAreaId = locationInfo.locationAreaId;
        hka serialDescriptor = descriptor;
        rq2 compositeEncoder = encoder.c(serialDescriptor);
        // A field is written when it is non-null, or when f says it must be encoded anyway.
        // Otherwise a null field is left out.
        if (compositeEncoder.f(serialDescriptor) || locationAreaId != null) {
            compositeEncoder.A(serialDescriptor, 0, z9b.a, locationAreaId);
        }
        if (compositeEncoder.f(serialDescriptor) || label != null) {
            compositeEncoder.A(serialDescriptor, 1, z9b.a, label);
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
            // point goes through PointSerializer while the six strings use z9b.a, which matches
            // the list in b.
            compositeEncoder.A(serialDescriptor, 6, PointSerializer.instance, point);
        }
        // Ends the structure. Every element write has to fall between c and this call.
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final xa7[] b() {
        // Each element is wrapped by pud.d to match the nullable fields, in index order 0 to 6.
        z9b stringSerializer = z9b.a;
        return new xa7[]{pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(PointSerializer.instance)};
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 compositeDecoder = decoder.c(serialDescriptor);
        String locationAreaId = null;
        String label = null;
        String country = null;
        String regionLevel1 = null;
        String regionLevel2 = null;
        String regionLevel3 = null;
        Point point = null;
        // Reads element indexes until j returns -1. Fields may come in any order, and any that are
        // absent stay null.
        boolean reading = true;
        int mask = 0;
        while (reading) {
            int index = compositeDecoder.j(serialDescriptor);
            switch (index) {
                case -1: {
                    reading = false;
                    break;
                }
                case 0: {
                    locationAreaId = (String)compositeDecoder.w(serialDescriptor, 0, z9b.a, locationAreaId);
                    // Each case sets the bit for its index: index 0 sets 1, index 4 sets 0x10, and
                    // index 6 sets 0x40. A record with only label and point therefore gives 2 |
                    // 0x40 = 0x42.
                    mask |= 1;
                    break;
                }
                case 1: {
                    label = (String)compositeDecoder.w(serialDescriptor, 1, z9b.a, label);
                    mask |= 2;
                    break;
                }
                case 2: {
                    country = (String)compositeDecoder.w(serialDescriptor, 2, z9b.a, country);
                    mask |= 4;
                    break;
                }
                case 3: {
                    regionLevel1 = (String)compositeDecoder.w(serialDescriptor, 3, z9b.a, regionLevel1);
                    mask |= 8;
                    break;
                }
                case 4: {
                    regionLevel2 = (String)compositeDecoder.w(serialDescriptor, 4, z9b.a, regionLevel2);
                    mask |= 0x10;
                    break;
                }
                case 5: {
                    regionLevel3 = (String)compositeDecoder.w(serialDescriptor, 5, z9b.a, regionLevel3);
                    mask |= 0x20;
                    break;
                }
                case 6: {
                    point = (Point)compositeDecoder.w(serialDescriptor, 6, PointSerializer.instance, point);
                    mask |= 0x40;
                    break;
                }
                default: {
                    // Any other index goes to ol5.k, and the method then returns null without
                    // ending the structure.
                    ol5.k(index);
                    return null;
                }
            }
        }
        compositeDecoder.a(serialDescriptor);
        // The mask tells the constructor which of the seven fields were present in the input.
        return new LocationInfo(mask, locationAreaId, label, country, regionLevel1, regionLevel2, regionLevel3, point);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

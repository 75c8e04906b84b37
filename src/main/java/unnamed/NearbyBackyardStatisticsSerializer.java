/*
 * Serializer for TelemetrySnapshot with five indexed elements: three longs, a double and a list. c
 * decodes by reading element indexes until -1, recording each index it sees as a bit in a mask
 * passed to the snapshot's constructor. a encodes each field only when the descriptor check passes
 * or the value differs from its default. b and d expose the child serializers and the descriptor,
 * which is built once in the static block.
 */
package unnamed;

import java.util.List;

public final class NearbyBackyardStatisticsSerializer implements rq5 {
    public static final NearbyBackyardStatisticsSerializer INSTANCE = new NearbyBackyardStatisticsSerializer();
    private static final hka descriptor;

    @Override
    public final xa7[] b() {
        KSerializerLike[] likeArr = TelemetrySnapshot.childSerializers;
        return new xa7[]{
                (xa7) ku7.a,
                (xa7) ku7.a,
                (xa7) p94.a,
                (xa7) ku7.a,
                (xa7) likeArr[4].getValue()
        };
    }

    @Override
    public final Object c(z73 decoder) {
        hka desc = descriptor;
        qq2 input = decoder.c(desc);
        KSerializerLike[] likeArr = TelemetrySnapshot.childSerializers;
        long totalCount = 0L;
        long observedCount = 0L;
        long appearances = 0;
        double val = 0.0;
        boolean reading = true;
        List items = null;
        // Bit n is set when index n is read, so a stream with only indexes 0 and 2 yields mask 5.
        // Fields that are never read stay 0, 0.0 or null.
        int seenMask = 0;

        while (reading) {
            int index = input.j(desc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                observedCount = input.D(desc, 0);
                seenMask |= 1;
            } else if (index == 1) {
                totalCount = input.D(desc, 1);
                seenMask |= 2;
            } else if (index == 2) {
                val = input.z(desc, 2);
                seenMask |= 4;
            } else if (index == 3) {
                appearances = input.D(desc, 3);
                seenMask |= 8;
            } else if (index != 4) {
                // Any index outside 0 to 4 is passed to ol5.k, and the method returns null before
                // a(desc) is reached.
                ol5.k(index);
                return null;
            } else {
                xa7 ser = (xa7) likeArr[4].getValue();
                // The current items value is passed back in, so a repeated index 4 receives the
                // list read earlier.
                items = (List) input.q(desc, 4, ser, items);
                seenMask |= 16;
            }
        }

        input.a(desc);
        return new TelemetrySnapshot(seenMask, observedCount, totalCount, val, appearances, items);
    }

    @Override
    public final hka d() {
        return descriptor;
    }

    @Override
    public final void a(mf4 encoder, Object snapshot) {
        TelemetrySnapshot obj = (TelemetrySnapshot) snapshot;
        List list = obj.items;
        // Element order when writing is timestampMs at 0, durationMs at 1, ratio at 2, count at 3
        // and items at 4.
        long id = obj.count;
        double val = obj.ratio;
        long device = obj.durationMs;
        long timestamp = obj.timestampMs;

        hka desc = descriptor;
        rq2 output = encoder.c(desc);
        KSerializerLike[] likeList = TelemetrySnapshot.childSerializers;

        // Each element is skipped when it equals its default (0, 0.0, or ue4.g for the list),
        // unless output.f(desc) is true. Double.compare treats -0.0 as different from 0.0, so a
        // negative zero is still written.
        if (output.f(desc) || timestamp != 0) {
            output.j(desc, 0, timestamp);
        }
        if (output.f(desc) || device != 0) {
            output.j(desc, 1, device);
        }
        if (output.f(desc) || Double.compare(val, 0.0D) != 0) {
            output.r(desc, 2, val);
        }
        if (output.f(desc) || id != 0) {
            output.j(desc, 3, id);
        }
        if (output.f(desc) || !ObjectUtils.areEqual(list, ue4.g)) {
            xa7 ser = (xa7) likeList[4].getValue();
            output.p(desc, 4, ser, list);
        }
        output.a(desc);
    }

    static {
        // The descriptor is built once, with five element names registered in index order 0 to 4,
        // each marked true.
        fh9 pluginDesc = new fh9(
                "com.melsatra.sdk.http.api.bird.NearbyBackyardStatistics",
                INSTANCE,
                5
        );
        pluginDesc.k("observedDeviceCount", true);
        pluginDesc.k("totalDeviceCount", true);
        pluginDesc.k("observedDevicePercentage", true);
        pluginDesc.k("appearanceCount", true);
        pluginDesc.k("recentObservationDays", true);
        descriptor = pluginDesc;
    }
}

/*
 * Serializes PrileVexServiceCoupon as a two-field structure, data then result, through one shared
 * descriptor. Encoding writes both fields by index. Decoding loops over field indices, records
 * each one seen in a bit mask, and passes the mask to the coupon's constructor so it can check
 * presence.
 */
package unnamed;

import java.util.List;

public final class PrileVexServiceCouponSerializer implements rq5 {

    public static final PrileVexServiceCouponSerializer INSTANCE = new PrileVexServiceCouponSerializer();
    private static final hka descriptor;

    static {
        // The descriptor lists two names in index order: data at 0 and result at 1. Encode, decode
        // and b all rely on these positions. The false flag is the same for both.
        fh9 generated = new fh9("com.melsatra.sdk.flutter.service.PrileVexServiceCoupon", INSTANCE, 2);
        generated.k("data", false);
        generated.k("result", false);
        descriptor = generated;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        PrileVexServiceCoupon value = (PrileVexServiceCoupon) obj;
        hka serialDescriptor = descriptor;
        rq2 c = encoder.c(serialDescriptor);
        // The data field's serializer is taken from slot 0 of the coupon's childSerializers
        // through getValue, rather than being fixed here.
        c.p(serialDescriptor, 0, (xa7) PrileVexServiceCoupon.childSerializers[0].getValue(), value.data);
        c.p(serialDescriptor, 1, BridgeResultSerializer.INSTANCE, value.result);
        c.a(serialDescriptor);
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = descriptor;
        qq2 c = decoder.c(serialDescriptor);
        hh7[] serializers = PrileVexServiceCoupon.childSerializers;
        int mask = 0;
        int reading = 1;
        List data = null;
        BridgeResult result = null;
        // Index -1 ends the loop. Index 0 sets mask bit 1 and index 1 sets bit 2, so a payload
        // with both fields yields mask 3 and one with only result yields 2.
        while (reading != 0) {
            int index = c.j(serialDescriptor);
            if (index == -1) {
                reading = 0;
            } else if (index == 0) {
                data = (List) c.q(serialDescriptor, 0, (xa7) serializers[0].getValue(), data);
                mask |= 1;
            } else if (index == 1) {
                result = (BridgeResult) c.q(serialDescriptor, 1, BridgeResultSerializer.INSTANCE, result);
                mask |= 2;
            } else {
                // An unexpected index is passed to ol5.k, and the method returns null without
                // building a coupon.
                ol5.k(index);
                return null;
            }
        }
        c.a(serialDescriptor);
        return new PrileVexServiceCoupon(mask, data, result);
    }

    @Override
    public final xa7[] b() {
        // Serializer order must match the descriptor indices: data first, then BridgeResult.
        return new xa7[]{(xa7) PrileVexServiceCoupon.childSerializers[0].getValue(), BridgeResultSerializer.INSTANCE};
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}

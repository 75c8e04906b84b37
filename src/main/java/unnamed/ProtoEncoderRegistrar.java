/*
 * Encoder object whose static block runs xoc.l on six xoc.h results for jrc.class, numbered 1 to 6
 * with lqc.DEFAULT, when the class first loads.
 */
package unnamed;

public final class ProtoEncoderRegistrar implements o39 {
    public static final ProtoEncoderRegistrar INSTANCE = new ProtoEncoderRegistrar();

    static {
        xoc.l(xoc.h(jrc.class, new fnc(1, lqc.DEFAULT)));
        xoc.l(xoc.h(jrc.class, new fnc(2, lqc.DEFAULT)));
        xoc.l(xoc.h(jrc.class, new fnc(3, lqc.DEFAULT)));
        xoc.l(xoc.h(jrc.class, new fnc(4, lqc.DEFAULT)));
        xoc.l(xoc.h(jrc.class, new fnc(5, lqc.DEFAULT)));
        xoc.l(xoc.h(jrc.class, new fnc(6, lqc.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Any non-null value is of a type this encoder cannot handle
        if (value == null) {
            // throw null raises NullPointerException, so encode never returns normally in either
            // branch.
            p39 encoderContext = (p39) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

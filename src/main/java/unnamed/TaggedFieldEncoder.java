/*
 * Singleton encoder whose static block passes muc(n, DEFAULT) for rvc.class through xoc.i and then
 * xoc.l, for n from 1 to 4.
 */
package unnamed;

public final class TaggedFieldEncoder
implements o39 {
    public static final TaggedFieldEncoder instance = new TaggedFieldEncoder();

    static {
        Class<rvc> clazz = rvc.class;
        nvc encoding = nvc.DEFAULT;
        xoc.l(xoc.i(clazz, new muc(1, encoding)));
        clazz = rvc.class;
        encoding = nvc.DEFAULT;
        xoc.l(xoc.i(clazz, new muc(2, encoding)));
        clazz = rvc.class;
        encoding = nvc.DEFAULT;
        xoc.l(xoc.i(clazz, new muc(3, encoding)));
        clazz = rvc.class;
        encoding = nvc.DEFAULT;
        xoc.l(xoc.i(clazz, new muc(4, encoding)));
    }

    @Override
    public final void encode(Object object, Object object2) {
        // encode never returns normally. A null first argument reaches throw null, which raises a
        // NullPointerException, and any other argument raises ClassCastException.
        if (object == null) {
            p39 encoderContext = (p39)object2;
            throw null;
        }
        throw new ClassCastException();
    }
}

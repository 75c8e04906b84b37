/*
 * Singleton o39 encoder tied to jrc. When the class loads, its static block passes four
 * descriptors, tagged 1 to 4 with lqc.DEFAULT, through xoc.h and then xoc.l.
 */
package unnamed;

public final class x7d implements o39 {

    public static final x7d a = new x7d();

    static {
        Class<jrc> messageClass = jrc.class;
        lqc encoding = lqc.DEFAULT;
        xoc.l(xoc.h(messageClass, new fnc(1, encoding)));
        xoc.l(xoc.h(messageClass, new fnc(2, encoding)));
        xoc.l(xoc.h(messageClass, new fnc(3, encoding)));
        xoc.l(xoc.h(messageClass, new fnc(4, encoding)));
    }

    @Override
    public final void encode(Object message, Object context) {
        if (message == null) {
            p39 encodingContext = (p39) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Serializes t87 as a map with z9b keys and z77 values, delegating to an a36 built fresh on each
 * call. wvc.b or wvc.a is called on the encoder or decoder first, and d returns w87.b.
 */
package unnamed;

import java.util.Map;

public final class x87 implements xa7 {
    public static final x87 a = new x87();
    public static final w87 b = w87.b;

    @Override
    public final void a(mf4 encoder, Object obj) {
        t87 value = (t87) obj;
        value.getClass();
        wvc.b(encoder);
        z9b keySerializer = z9b.a;
        z77 valueSerializer = z77.a;
        new a36(keySerializer, valueSerializer, 1).a(encoder, value);
    }

    @Override
    public final Object c(z73 decoder) {
        wvc.a(decoder);
        z9b keySerializer = z9b.a;
        z77 valueSerializer = z77.a;
        // The decoded map is wrapped in a new t87 before it is returned.
        Map map = (Map) new a36(keySerializer, valueSerializer, 1).c(decoder);
        return new t87(map);
    }

    @Override
    public final hka d() {
        return b;
    }
}

/*
 * Singleton EventPayload serializer that only forwards: d, e and f read the object in
 * serializerDelegate, cast it to aha and pass the call on, while g returns
 * u1a.a(EventPayload.class).
 */
package unnamed;

public final class DelegatingSerializer extends vr {
    public static final DelegatingSerializer INSTANCE = new DelegatingSerializer();
    public static final hh7 serializerDelegate = vwc.d(uh7.PUBLICATION, SerializerInitializers.EVENT_PAYLOAD);

    @Override
    public final hka d() {
        hh7 value = serializerDelegate;
        return ((aha) value.getValue()).d();
    }

    @Override
    public final xa7 e(qq2 decoder, String tag) {
        hh7 value = serializerDelegate;
        return ((aha) value.getValue()).e(decoder, tag);
    }

    @Override
    public final xa7 f(mf4 encoder, Object obj) {
        // A non-EventPayload argument fails here with ClassCastException before reaching the
        // delegate.
        EventPayload value = (EventPayload) obj;
        hh7 delegate = serializerDelegate;
        return ((aha) delegate.getValue()).f(encoder, value);
    }

    @Override
    public final wc2 g() {
        return u1a.a(EventPayload.class);
    }
}

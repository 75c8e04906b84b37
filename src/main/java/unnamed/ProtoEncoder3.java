/*
 * Singleton encoder whose encode rejects every call: a null data argument raises
 * NullPointerException and any other value raises ClassCastException, whatever the context. The
 * static initializer creates the shared INSTANCE.
 */
package unnamed;

public final class ProtoEncoder3 implements AudioTrackMarker {
    public static final ProtoEncoder3 INSTANCE;

    static {
        ProtoEncoder3 encoder = new ProtoEncoder3();
        INSTANCE = encoder;
        EncoderConfig entry = new EncoderConfig(1, EncodingPolicy.DEFAULT);
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, entry));
        EncoderConfig serialization = new EncoderConfig(2, EncodingPolicy.DEFAULT);
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, serialization));
    }

    @Override
    public final void encode(Object data, Object context) {
        if (data == null) {
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}

/*
 * A stateless encoder whose class load passes ProtobufTag to ProtoRegistry.encoderBuildersEncoder,
 * with encoder configs 1 to 4 under the default policy. Its encode never returns, throwing
 * NullPointerException on null data and ClassCastException on anything else.
 */
package unnamed;

public final class ComputedDataModelEncoder4 implements AudioTrackMarker {
    public static final ComputedDataModelEncoder4 INSTANCE = new ComputedDataModelEncoder4();

    static {
        ProtoRegistry.encoderBuildersEncoder(ProtoRegistry.singletonMapOf(ProtobufTag.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
        ProtoRegistry.encoderBuildersEncoder(ProtoRegistry.singletonMapOf(ProtobufTag.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
        ProtoRegistry.encoderBuildersEncoder(ProtoRegistry.singletonMapOf(ProtobufTag.class, new EncoderConfig(3, EncodingPolicy.DEFAULT)));
        ProtoRegistry.encoderBuildersEncoder(ProtoRegistry.singletonMapOf(ProtobufTag.class, new EncoderConfig(4, EncodingPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object data, Object obj) {
        if (data == null) {
            // The context is cast before the throw, so a wrong context type surfaces as
            // ClassCastException.
            EncoderContext encoderContext = (EncoderContext) obj;
            throw null;
        }
        throw new ClassCastException();
    }
}

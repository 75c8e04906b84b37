/*
 * Singleton encoder created in its static initializer. Its encode method throws for every input: a
 * NullPointerException for a null value and a ClassCastException otherwise.
 */
package unnamed;

public final class MessageEncoder implements AudioTrackMarker {

  public static final MessageEncoder INSTANCE;

  static {
    MessageEncoder encoder = new MessageEncoder();
    INSTANCE = encoder;

    Class<ComputedDataModel> modelType = ComputedDataModel.class;
    EncodingPolicy firstPolicy = EncodingPolicy.DEFAULT;
    // Builds unmodifiable single-entry maps from ComputedDataModel to an EncoderConfig with number
    // 1, then number 2, both under the default policy.
    ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(modelType, new EncoderConfig(1, firstPolicy)));
    Class<ComputedDataModel> schemaType = ComputedDataModel.class;
    EncodingPolicy secondPolicy = EncodingPolicy.DEFAULT;
    ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(schemaType, new EncoderConfig(2, secondPolicy)));
  }

  @Override
  public final void encode(Object obj, Object obj2) {
    // Only a null value reaches the context; encoding it still fails.
    if (obj == null) {
      EncoderContext encoderContext = (EncoderContext) obj2;
      throw null;
    }
    throw new ClassCastException();
  }
}

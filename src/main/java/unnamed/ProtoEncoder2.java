/*
 * Shared encoder instance. Its static initializer builds two single-entry maps keying
 * ApiMessage.class to provider entries tagged 1 and 2, each with the default serialization policy,
 * and wraps each as unmodifiable.
 */
package unnamed;

public final class ProtoEncoder2 implements AudioTrackMarker {
   public static final ProtoEncoder2 instance = new ProtoEncoder2();

   @Override
   public final void encode(Object value, Object context) {
      if (value == null) {
         EncoderContext encoderContext = (EncoderContext) context;
         throw null;
      }
      throw new ClassCastException();
   }

   static {
      ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
      ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
   }
}

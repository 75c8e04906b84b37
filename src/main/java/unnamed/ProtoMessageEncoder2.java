/*
 * A single shared encoder whose class loading registers tag entries 1, 2 and 3 for ProtoTag with
 * the default policy. encode never returns normally: a null value throws NullPointerException
 * after casting context to EncoderContext, and any other value throws ClassCastException.
 */
package unnamed;

public final class ProtoMessageEncoder2 implements ValueEncoder {
   public static final ProtoMessageEncoder2 INSTANCE = new ProtoMessageEncoder2();

   static {
      // Three tagged entries with the default policy are registered when the class first loads.
      ProtoRegistry.build(ProtoRegistry.annotate(ProtoTag.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
      ProtoRegistry.build(ProtoRegistry.annotate(ProtoTag.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
      ProtoRegistry.build(ProtoRegistry.annotate(ProtoTag.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
   }

   @Override
   public final void encode(Object value, Object context) {
      if (value == null) {
         EncoderContext encoderContext = (EncoderContext) context;
         throw null;
      }
      throw new ClassCastException();
   }
}

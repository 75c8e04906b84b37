/*
 * Declares a singleton encoder whose static initializer builds ten one-entry maps keyed by
 * ApiMessage.class, with ProviderEntry numbers 1 through 10 and the default policy, each wrapped
 * as unmodifiable. The results of those calls are not stored. encode never returns normally: it
 * throws for every input.
 */
package unnamed;

public final class ProtoMessageEncoder implements AudioTrackMarker {
   public static final ProtoMessageEncoder INSTANCE = new ProtoMessageEncoder();

   static {
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(4, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(5, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(6, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(7, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(8, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(9, SerializationPolicy.DEFAULT)));
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(10, SerializationPolicy.DEFAULT)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // A null value reaches throw null, which raises NullPointerException; the cast of context
      // runs first and fails with ClassCastException if context is not an EncoderContext.
      if (value == null) {
         EncoderContext encoderContext = (EncoderContext) context;
         throw null;
      }
      // Any non-null value ends here.
      throw new ClassCastException();
   }
}

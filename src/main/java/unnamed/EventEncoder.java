/*
 * Singleton AudioTrackMarker whose encode never returns normally. A null object ends in a
 * NullPointerException, and any non-null object ends in a ClassCastException.
 */
package unnamed;

public final class EventEncoder implements AudioTrackMarker
{
   public static final EventEncoder INSTANCE;

   static {
      INSTANCE = new EventEncoder();
      ProtoRegistry.wrapUnmodifiable(
                    ProtoRegistry.singletonMap(
                          ApiMessage.class
                              , new ProviderEntry(1, SerializationPolicy.DEFAULT)));

      ProtoRegistry.wrapUnmodifiable(
                    ProtoRegistry.singletonMap(
                          ApiMessage.class
                              , new ProviderEntry(2, SerializationPolicy.DEFAULT)));
   }

   @Override
   public final void encode(Object obj, Object content)
   {
      if (obj == null)
      {
         EncoderContext context = (EncoderContext) content;
         // throw null raises a NullPointerException. The cast just above already throws
         // ClassCastException if content is not an EncoderContext.
         throw null;
      }
      throw new ClassCastException();
   }
}

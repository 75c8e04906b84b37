/*
 * Holds the text of a serializable stream event, with the stream type passed to the base class.
 */
package unnamed;

@Serializable
public final class TextPayload extends StreamEventBase {
   public static final MeetingSerializerHolder Companion = new MeetingSerializerHolder();
   public final String text;

   public TextPayload(int seen2, StreamType type, String text) {
      super(type);
      // Both low bits of seen2 must be set; e.g. 1 fails, since 1 & 3 is 1.
      if (3 != (seen2 & 3)) {
         SerializationUtils.throwMissingField(seen2, 3, TextPayloadSerializer.INSTANCE.getDescriptor());
         throw null;
      }

      this.text = text;
   }

   @Override
   public final String getText() {
      return this.text;
   }
}

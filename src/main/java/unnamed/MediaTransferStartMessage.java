/*
 * Stream event that announces a media transfer by its mediaId. The one-argument constructor, for
 * application code, fixes the type to MediaTransferStart and rejects a null id. The decoding
 * constructor takes the type from input and verifies that the required fields were read.
 */
package unnamed;

@SerializableModel
public final class MediaTransferStartMessage extends StreamEventBase
{
   public static final MediaTransferStartCompanion Companion = new MediaTransferStartCompanion();
   public final String mediaId;

   @Override
   public final String getMediaId() {
      return this.mediaId;
   }

   // Used by the generated serializer; both fields must have been read.
   public MediaTransferStartMessage(int seenFields, StreamType type, String mediaId) {
      super(type);
      // Bits 1 and 2 mark the two required fields. For example, seenFields 1 gives 1 & 3 = 1, not
      // 3, so the missing-field error is raised instead of building the object.
      if (3 != (seenFields & 3)) {
         SerializationChecks.throwMissingFields(seenFields, 3, MediaTransferStartSerializer.INSTANCE.getDescriptor());
         throw null;
      } else {
         this.mediaId = mediaId;
      }
   }

   public MediaTransferStartMessage(String mediaId) {
      super(StreamType.MediaTransferStart, 0);
      mediaId.getClass();
      this.mediaId = mediaId;
   }
}

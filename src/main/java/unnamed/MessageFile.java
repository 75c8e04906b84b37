/*
 * Holds a message file record with a type that is required during decoding and optional id, url
 * and belongsTo fields, built through a constructor that takes a bit mask of the fields seen.
 * equals, hashCode and toString all cover the four fields in the same order: type, id, url,
 * belongsTo.
 */
package unnamed;

@Serializable3
public final class MessageFile {
   public static final MessageFileCompanion Companion = new MessageFileCompanion();
   public final String id;
   public final String url;
   public final String belongsTo;
   public final String type;

   /**
    * Bit 1 marks type as present and is required; bits 2, 4 and 8 mark id, url and belongsTo, and
    * a clear bit stores null. For example, mask 5 keeps type and url and nulls id and belongsTo,
    * while mask 4 fails because bit 1 is clear.
    */
   public MessageFile(int seenMask, String type, String id, String url, String belongsTo) {
      if (1 != (seenMask & 1)) {
         // The helper receives the seen mask, the required mask 1 and the descriptor of
         // MessageFileSerializer.
         SerializationUtils.throwMissingFieldException(seenMask, 1, MessageFileSerializer.INSTANCE.getDescriptor());
         throw null;
      } else {
         this.type = type;
         if ((seenMask & 2) == 0) {
            this.id = null;
         } else {
            this.id = id;
         }

         if ((seenMask & 4) == 0) {
            this.url = null;
         } else {
            this.url = url;
         }

         if ((seenMask & 8) == 0) {
            this.belongsTo = null;
         } else {
            this.belongsTo = belongsTo;
         }
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // Compares type, id, url and belongsTo in that order and returns false at the first
         // mismatch or when other is not a MessageFile.
         return !(other instanceof MessageFile) ? false : (
               !Intrinsics.areEqual(this.type, ((MessageFile)other).type)
                  ? false
                  : (
                     !Intrinsics.areEqual(this.id, ((MessageFile)other).id)
                        ? false
                        : (
                           !Intrinsics.areEqual(this.url, ((MessageFile)other).url)
                              ? false
                              : Intrinsics.areEqual(this.belongsTo, ((MessageFile)other).belongsTo)
                           )
                     )
            );
      }
   }

   @Override
   public final int hashCode() {
      // type is hashed directly, while a null optional field contributes 0, so with all three
      // optional fields null the result is type.hashCode() times 29791, which is 31 cubed.
      int typeHash = this.type.hashCode();
      String value = this.id;
      int belongsToHash = 0;
      int idHash;
      if (value == null) {
         idHash = 0;
      } else {
         idHash = value.hashCode();
      }

      value = this.url;
      int urlHash;
      if (value == null) {
         urlHash = 0;
      } else {
         urlHash = value.hashCode();
      }

      value = this.belongsTo;
      if (value != null) {
         belongsToHash = value.hashCode();
      }

      return ((typeHash * 31 + idHash) * 31 + urlHash) * 31 + belongsToHash;
   }

   @Override
   public final String toString() {
      // The builder returned by concatParts is extended with url, belongsTo and a closing
      // parenthesis, in that order.
      StringBuilder builder = CaptureSessionUtils.concatParts(
         "MessageFile(type=", this.type, ", id=", this.id, ", url="
      );
      builder.append(this.url);
      builder.append(", belongsTo=");
      builder.append(this.belongsTo);
      builder.append(")");
      return builder.toString();
   }
}

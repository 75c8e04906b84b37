/*
 * Immutable, serializable record of one transcript item. The deserializer builds it through a
 * constructor that receives a bitmask of the fields it found. absoluteTime, id and type are
 * required. attachments defaults to an empty list, and the other optional strings default to null.
 * equals, hashCode and toString all walk the nine fields in declaration order.
 */
package unnamed;

import java.util.List;

@Serializable
public final class AcpsTranscriptItem {
   public static final AcpsTranscriptItemCompanion Companion = new AcpsTranscriptItemCompanion();
   public final String absoluteTime;
   public final List attachments;
   public final String content;
   public final String contentType;
   public final String displayName;
   public final String id;
   public final String participantId;
   public final String participantRole;
   public final String type;
   /**
    * Holds one serializer slot per field in declaration order; only attachments, at index 1, has a
    * lazily created child serializer, and the other slots are null.
    */
   public static final Lazy[] childSerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(9)), null, null, null, null, null, null, null};

   /**
    * Bit i of seen is set when the i-th field, counted in parameter order, was present in the
    * input.
    */
   public AcpsTranscriptItem(int seen, String absoluteTime, List attachments, String content, String contentType, String displayName, String id, String participantId, String participantRole, String type) {
      // 289 is 1 + 32 + 256, the bits for absoluteTime (0), id (5) and type (8). A mask of 0x121
      // passes; 0x120 lacks absoluteTime and throws.
      if (289 == (seen & 289)) {
         this.absoluteTime = absoluteTime;
         if ((seen & 2) == 0) {
            // An absent attachments list becomes an empty list rather than null, so callers can
            // iterate it without a null check.
            this.attachments = EmptyList.INSTANCE;
         } else {
            this.attachments = attachments;
         }

         if ((seen & 4) == 0) {
            this.content = null;
         } else {
            this.content = content;
         }

         if ((seen & 8) == 0) {
            this.contentType = null;
         } else {
            this.contentType = contentType;
         }

         if ((seen & 16) == 0) {
            this.displayName = null;
         } else {
            this.displayName = displayName;
         }

         // id and type are stored without a bit check because the required-field test above
         // already proved they were present.
         this.id = id;
         if ((seen & 64) == 0) {
            this.participantId = null;
         } else {
            this.participantId = participantId;
         }

         if ((seen & 128) == 0) {
            this.participantRole = null;
         } else {
            this.participantRole = participantRole;
         }

         this.type = type;
      } else {
         // Reports which required bits are missing and throws; the throw null that follows is
         // never reached and only ends the branch for the compiler.
         PluginExceptionsKt.throwMissingFieldException(seen, 289, AcpsTranscriptItemSerializer.INSTANCE.getDescriptor());
         throw null;
      }
   }

   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof AcpsTranscriptItem)) {
         return false;
      } else {
         AcpsTranscriptItem other = (AcpsTranscriptItem)o;
         // Fields are compared with null-safe equality, and the first mismatch returns false.
         if (!Intrinsics.areEqual(this.absoluteTime, other.absoluteTime)) {
            return false;
         } else if (!Intrinsics.areEqual(this.attachments, other.attachments)) {
            return false;
         } else if (!Intrinsics.areEqual(this.content, other.content)) {
            return false;
         } else if (!Intrinsics.areEqual(this.contentType, other.contentType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.displayName, other.displayName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.participantId, other.participantId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.participantRole, other.participantRole)) {
            return false;
         } else if (!Intrinsics.areEqual(this.type, other.type)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public final int hashCode() {
      // Builds the hash by multiplying by 31 at each step; absoluteTime, id and type are
      // dereferenced directly since they are required, and each null optional string adds 0.
      int attachmentsHash = CaptureSessionUtils.appendHash(this.absoluteTime.hashCode() * 31, 31, this.attachments);
      String content = this.content;
      int contentHash = (attachmentsHash + (content == null ? 0 : content.hashCode())) * 31;
      String contentType = this.contentType;
      int contentTypeHash = (contentHash + (contentType == null ? 0 : contentType.hashCode())) * 31;
      String displayName = this.displayName;
      int idHash = CaptureSessionUtils.appendStringHash((contentTypeHash + (displayName == null ? 0 : displayName.hashCode())) * 31, 31, this.id);
      String participantId = this.participantId;
      int participantIdHash = (idHash + (participantId == null ? 0 : participantId.hashCode())) * 31;
      String participantRole = this.participantRole;
      int participantRoleHash = (participantIdHash + (participantRole != null ? participantRole.hashCode() : 0)) * 31;
      return this.type.hashCode() + participantRoleHash;
   }

   public final String toString() {
      // Field order in the output matches declaration order, with attachments printed through the
      // list's own toString.
      StringBuilder builder = new StringBuilder("AcpsTranscriptItem(absoluteTime=");
      builder.append(this.absoluteTime);
      builder.append(", attachments=");
      builder.append(this.attachments);
      builder.append(", content=");
      CaptureSessionUtils.appendFields(builder, this.content, ", contentType=", this.contentType, ", displayName=");
      CaptureSessionUtils.appendFields(builder, this.displayName, ", id=", this.id, ", participantId=");
      CaptureSessionUtils.appendFields(builder, this.participantId, ", participantRole=", this.participantRole, ", type=");
      return StringFormat.finish(builder, this.type, ")");
   }
}

/*
 * Immutable upload metadata with equals, hashCode and toString based on all five fields. Both
 * constructors end with the same diary check, so no instance with bizType diary exists unless
 * pageId and checksumSha256 match their patterns. The deserialization constructor first requires
 * filename, fills every other absent field with null, and then validates the stored values.
 */
package unnamed;

/**
 * Metadata for a file upload. A request with bizType "diary" must carry a
 * pageId of the form page_ followed by 32 hex digits and a lowercase SHA-256
 * checksum.
 */
@Serializable3
public final class FileUploadRequest {
   private static final FileUploadRequestCompanion Companion = new FileUploadRequestCompanion();
   /**
    * Anchored at both ends and limited to lowercase hex. page_ followed by 31 or 33 characters
    * fails, and so does any uppercase letter.
    */
   public static final RegexPattern PAGE_ID_PATTERN = new RegexPattern("^page_[0-9a-f]{32}$");
   /**
    * Exactly 64 lowercase hex characters, the hex length of a 256-bit digest.
    */
   public static final RegexPattern CHECKSUM_PATTERN = new RegexPattern("^[0-9a-f]{64}$");
   public final String filename;
   public final String contentType;
   public final String bizType;
   public final String pageId;
   public final String checksumSha256;

   public FileUploadRequest(String filename, String contentType, String bizType, String pageId, String checksumSha256) {
      this.filename = filename;
      this.contentType = contentType;
      this.bizType = bizType;
      this.pageId = pageId;
      this.checksumSha256 = checksumSha256;
      // Only a bizType equal to diary triggers validation. For any other bizType, pageId and
      // checksumSha256 may be null or any string.
      if(ObjectUtils.areEqual(this.bizType, "diary")) {
         boolean isPageIdValid = true;
         // The null test comes first, so matches never receives null; a null pageId counts as
         // invalid.
         if(pageId == null || !PAGE_ID_PATTERN.matches(pageId)) {
            isPageIdValid = false;
         }

         // pageId is checked before the checksum, so a request with both fields wrong reports only
         // the pageId message.
         if(!isPageIdValid) {
            ErrorReporter.report("A diary upload requires pageId matching page_[0-9a-f]{32}");
            // If report returns, throw null raises NullPointerException, so the constructor never
            // completes for an invalid diary request.
            throw null;
         } else {
            boolean isChecksumValid = true;
            if(checksumSha256 == null || !CHECKSUM_PATTERN.matches(checksumSha256)) {
               isChecksumValid = false;
            }

            if(!isChecksumValid) {
               ErrorReporter.report("A diary upload requires a lowercase SHA-256 checksum");
               throw null;
            }
         }
      }
   }

   /**
    * seen0 holds one bit per field in declaration order: 1 filename, 2 contentType, 4 bizType, 8
    * pageId, 16 checksumSha256. filename is required, so a clear bit 1 goes to
    * throwMissingFieldException with required mask 1.
    */
   public FileUploadRequest(int seen0, String filename, String contentType, String bizType, String pageId, String checksumSha256) {
      if((seen0 & 1) == 0) {
         SerializationUtils.throwMissingFieldException(seen0, 1, FileUploadRequestSerializer.INSTANCE.getDescriptor());
         throw null;
      } else {
         this.filename = filename;
         if((seen0 & 2) == 0) {
            this.contentType = null;
         } else {
            this.contentType = contentType;
         }

         if((seen0 & 4) == 0) {
            this.bizType = null;
         } else {
            this.bizType = bizType;
         }

         if((seen0 & 8) == 0) {
            this.pageId = null;
         } else {
            this.pageId = pageId;
         }

         if((seen0 & 16) == 0) {
            this.checksumSha256 = null;
         } else {
            this.checksumSha256 = checksumSha256;
         }

         // Validation reads the stored fields after defaulting. For example, seen0 5 with bizType
         // diary leaves pageId null, so the pageId check fails.
         if(ObjectUtils.areEqual(this.bizType, "diary")) {
            boolean isPageIdValid = true;
            if(this.pageId == null || !PAGE_ID_PATTERN.matches(this.pageId)) {
               isPageIdValid = false;
            }

            if(!isPageIdValid) {
               ErrorReporter.report("A diary upload requires pageId matching page_[0-9a-f]{32}");
               throw null;
            } else {
               boolean isChecksumValid = true;
               if(this.checksumSha256 == null || !CHECKSUM_PATTERN.matches(this.checksumSha256)) {
                  isChecksumValid = false;
               }

               if(!isChecksumValid) {
                  ErrorReporter.report("A diary upload requires a lowercase SHA-256 checksum");
                  throw null;
               }
            }
         }
      }
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof FileUploadRequest)) {
            return false;
         } else {
            FileUploadRequest request = (FileUploadRequest)other;
            // Fields are compared with areEqual in declaration order, stopping at the first
            // difference.
            if(!ObjectUtils.areEqual(this.filename, request.filename)) {
               return false;
            } else if(!ObjectUtils.areEqual(this.contentType, request.contentType)) {
               return false;
            } else if(!ObjectUtils.areEqual(this.bizType, request.bizType)) {
               return false;
            } else if(!ObjectUtils.areEqual(this.pageId, request.pageId)) {
               return false;
            } else if(!ObjectUtils.areEqual(this.checksumSha256, request.checksumSha256)) {
               return false;
            } else {
               return true;
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields with multiplier 31 in declaration order. filename is hashed directly,
      // while the other four fields contribute 0 when null.
      int result = this.filename.hashCode() * 31;
      result = (result + (this.contentType == null ? 0 : this.contentType.hashCode())) * 31;
      result = (result + (this.bizType == null ? 0 : this.bizType.hashCode())) * 31;
      result = (result + (this.pageId == null ? 0 : this.pageId.hashCode())) * 31;
      return result + (this.checksumSha256 != null ? this.checksumSha256.hashCode() : 0);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("FileUploadRequest(filename=");
      // Fields appear in declaration order, and a null field prints as null through
      // StringBuilder.append.
      builder.append(this.filename).append(", contentType=").append(this.contentType).append(", bizType=").append(this.bizType).append(", pageId=").append(this.pageId).append(", checksumSha256=").append(this.checksumSha256);
      builder.append(")");
      return builder.toString();
   }
}

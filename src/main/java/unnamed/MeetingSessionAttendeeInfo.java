/*
 * Immutable attendee identity pair with equals, hashCode and toString based on both fields. The
 * second constructor, used when deserializing, requires both fields to be present.
 */
package unnamed;

@Serializable3
public final class MeetingSessionAttendeeInfo {
   public static final MeetingSessionAttendeeInfoCompanion Companion = new MeetingSessionAttendeeInfoCompanion();
   public final String attendeeId;
   public final String externalUserId;

   public MeetingSessionAttendeeInfo(String attendeeId, String externalUserId) {
      this.attendeeId = attendeeId;
      this.externalUserId = externalUserId;
   }

   public MeetingSessionAttendeeInfo(int seen0, String attendeeId, String externalUserId) {
      // Mask 3 covers bit 1 for attendeeId and bit 2 for externalUserId. For example, seen0 1
      // lacks externalUserId and goes to throwMissingFieldException with required mask 3.
      if((seen0 & 3) == 3) {
         this.attendeeId = attendeeId;
         this.externalUserId = externalUserId;
      } else {
         SerializationUtils.throwMissingFieldException(seen0, 3, MeetingSessionAttendeeInfoSerializer.INSTANCE.getDescriptor());
         throw null;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof MeetingSessionAttendeeInfo)) {
            return false;
         } else {
            MeetingSessionAttendeeInfo info = (MeetingSessionAttendeeInfo)other;
            // Compares attendeeId first and externalUserId second, both with areEqual.
            if(!ObjectUtils.areEqual(this.attendeeId, info.attendeeId)) {
               return false;
            } else if(!ObjectUtils.areEqual(this.externalUserId, info.externalUserId)) {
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
      // Both fields are hashed directly with no null check, combined as attendeeId's hash times 31
      // plus externalUserId's hash.
      return this.attendeeId.hashCode() * 31 + this.externalUserId.hashCode();
   }

   @Override
   public final String toString() {
      return Diagnostics.concat("MeetingSessionAttendeeInfo(attendeeId=", this.attendeeId, ", externalUserId=", this.externalUserId, ")");
   }
}

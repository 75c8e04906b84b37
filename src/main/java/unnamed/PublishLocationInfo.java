/*
 * Serializable location record with a required label and six optional parts: area id, country,
 * three region levels and a point. The deserializer builds it through a constructor that takes a
 * presence bitmask. equals, hashCode and toString cover all seven fields in order.
 */
package unnamed;

@Serializable
public final class PublishLocationInfo {
   public static final PublishLocationInfoCompanion Companion = new PublishLocationInfoCompanion();
   public final String label;
   public final String locationAreaId;
   public final String country;
   public final String regionLevel1;
   public final String regionLevel2;
   public final String regionLevel3;
   public final Point point;

   public PublishLocationInfo(int seen, String label, String locationAreaId, String country, String regionLevel1, String regionLevel2, String regionLevel3, Point point) {
      // Only bit 0 (label) is required. For example, seen 0x41 keeps label and point and leaves
      // the other five fields null.
      if (1 == (seen & 1)) {
         this.label = label;
         if ((seen & 2) == 0) {
            this.locationAreaId = null;
         } else {
            this.locationAreaId = locationAreaId;
         }

         if ((seen & 4) == 0) {
            this.country = null;
         } else {
            this.country = country;
         }

         if ((seen & 8) == 0) {
            this.regionLevel1 = null;
         } else {
            this.regionLevel1 = regionLevel1;
         }

         if ((seen & 16) == 0) {
            this.regionLevel2 = null;
         } else {
            this.regionLevel2 = regionLevel2;
         }

         if ((seen & 32) == 0) {
            this.regionLevel3 = null;
         } else {
            this.regionLevel3 = regionLevel3;
         }

         if ((seen & 64) == 0) {
            this.point = null;
         } else {
            this.point = point;
         }

      } else {
         // Throws with the missing bits and the descriptor; the throw null is unreachable and only
         // ends the branch.
         PluginExceptionsKt.throwMissingFieldException(seen, 1, PublishLocationInfoSerializer.INSTANCE.getDescriptor());
         throw null;
      }
   }

   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof PublishLocationInfo)) {
         return false;
      } else {
         PublishLocationInfo other = (PublishLocationInfo)o;
         // Fields are compared in declaration order with null-safe equality, and the first
         // difference returns false.
         if (!Intrinsics.areEqual(this.label, other.label)) {
            return false;
         } else if (!Intrinsics.areEqual(this.locationAreaId, other.locationAreaId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.country, other.country)) {
            return false;
         } else if (!Intrinsics.areEqual(this.regionLevel1, other.regionLevel1)) {
            return false;
         } else if (!Intrinsics.areEqual(this.regionLevel2, other.regionLevel2)) {
            return false;
         } else if (!Intrinsics.areEqual(this.regionLevel3, other.regionLevel3)) {
            return false;
         } else if (!Intrinsics.areEqual(this.point, other.point)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public final int hashCode() {
      byte zero = 0;
      // label is dereferenced directly because the constructor guarantees it was present.
      int labelHash = this.label.hashCode();
      String value = this.locationAreaId;
      int locationAreaIdHash;
      if (value == null) {
         locationAreaIdHash = 0;
      } else {
         locationAreaIdHash = value.hashCode();
      }

      value = this.country;
      int countryHash;
      if (value == null) {
         countryHash = 0;
      } else {
         countryHash = value.hashCode();
      }

      value = this.regionLevel1;
      int regionLevel1Hash;
      if (value == null) {
         regionLevel1Hash = 0;
      } else {
         regionLevel1Hash = value.hashCode();
      }

      value = this.regionLevel2;
      int regionLevel2Hash;
      if (value == null) {
         regionLevel2Hash = 0;
      } else {
         regionLevel2Hash = value.hashCode();
      }

      value = this.regionLevel3;
      int regionLevel3Hash;
      if (value == null) {
         regionLevel3Hash = 0;
      } else {
         regionLevel3Hash = value.hashCode();
      }

      Point point = this.point;
      int pointHash = zero;
      if (point != null) {
         pointHash = point.hashCode();
      }

      // Each null field contributes 0. For example, with every optional field null the result is
      // labelHash multiplied by 31 six times.
      return ((((((labelHash * 31 + locationAreaIdHash) * 31 + countryHash) * 31 + regionLevel1Hash) * 31 + regionLevel2Hash) * 31 + regionLevel3Hash) * 31 + pointHash);
   }

   public final String toString() {
      // The point is appended last through its own toString, which prints null when it is absent.
      StringBuilder builder = CaptureSessionUtils.beginFields("PublishLocationInfo(label=", this.label, ", locationAreaId=", this.locationAreaId, ", country=");
      CaptureSessionUtils.appendFields(builder, this.country, ", regionLevel1=", this.regionLevel1, ", regionLevel2=");
      CaptureSessionUtils.appendFields(builder, this.regionLevel2, ", regionLevel3=", this.regionLevel3, ", point=");
      builder.append(this.point);
      builder.append(")");
      return builder.toString();
   }
}

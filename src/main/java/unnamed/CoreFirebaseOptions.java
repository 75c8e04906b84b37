/*
 * Value holder for the strings that configure a Firebase app. Only appId is null-checked; every
 * other field may be null. equals, hashCode and toString each cover all fourteen fields.
 */
package unnamed;

public final class CoreFirebaseOptions {
   public final String androidClientId;
   public final String apiKey;
   public final String appGroupId;
   public final String appId;
   public final String authDomain;
   public final String databaseUrl;
   public final String deepLinkUrlScheme;
   public final String iosBundleId;
   public final String iosClientId;
   public final String measurementId;
   public final String messagingSenderId;
   public final String projectId;
   public final String storageBucket;
   public final String trackingId;

   public CoreFirebaseOptions(String apiKey, String appId, String messagingSenderId, String projectId, String authDomain, String databaseUrl, String storageBucket, String measurementId, String trackingId, String deepLinkUrlScheme, String androidClientId, String iosClientId, String iosBundleId, String appGroupId) {
      // Throws NullPointerException at construction if appId is null.
      appId.getClass();
      this.apiKey = apiKey;
      this.appId = appId;
      this.messagingSenderId = messagingSenderId;
      this.projectId = projectId;
      this.authDomain = authDomain;
      this.databaseUrl = databaseUrl;
      this.storageBucket = storageBucket;
      this.measurementId = measurementId;
      this.trackingId = trackingId;
      this.deepLinkUrlScheme = deepLinkUrlScheme;
      this.androidClientId = androidClientId;
      this.iosClientId = iosClientId;
      this.iosBundleId = iosBundleId;
      this.appGroupId = appGroupId;
   }

   public final boolean equals(Object o) {
      // Requires the exact same class, so a null argument or any other type returns false before
      // the identity check.
      if (o != null && o.getClass().equals(CoreFirebaseOptions.class)) {
         if (this == o) {
            return true;
         } else {
            CoreFirebaseOptions other = (CoreFirebaseOptions)o;
            // Each of the fourteen fields is compared with null-safe equality, so two null values
            // count as equal.
            return NullSafe.equal(this.apiKey, other.apiKey) && NullSafe.equal(this.appId, other.appId) && NullSafe.equal(this.messagingSenderId, other.messagingSenderId) && NullSafe.equal(this.projectId, other.projectId) && NullSafe.equal(this.authDomain, other.authDomain) && NullSafe.equal(this.databaseUrl, other.databaseUrl) && NullSafe.equal(this.storageBucket, other.storageBucket) && NullSafe.equal(this.measurementId, other.measurementId) && NullSafe.equal(this.trackingId, other.trackingId) && NullSafe.equal(this.deepLinkUrlScheme, other.deepLinkUrlScheme) && NullSafe.equal(this.androidClientId, other.androidClientId) && NullSafe.equal(this.iosClientId, other.iosClientId) && NullSafe.equal(this.iosBundleId, other.iosBundleId) && NullSafe.equal(this.appGroupId, other.appGroupId);
         }
      } else {
         return false;
      }
   }

   public final int hashCode() {
      // The seed is Class.hashCode, which is an identity hash, so the result can differ between
      // processes and must not be stored or compared across runs.
      int hash = CoreFirebaseOptions.class.hashCode() * 31;
      // Each field's null-safe hash is added and then multiplied by 31, so the same values in a
      // different field order give a different hash.
      hash = (NullSafe.hash(this.apiKey) + hash) * 31;
      hash = (NullSafe.hash(this.appId) + hash) * 31;
      hash = (NullSafe.hash(this.messagingSenderId) + hash) * 31;
      hash = (NullSafe.hash(this.projectId) + hash) * 31;
      hash = (NullSafe.hash(this.authDomain) + hash) * 31;
      hash = (NullSafe.hash(this.databaseUrl) + hash) * 31;
      hash = (NullSafe.hash(this.storageBucket) + hash) * 31;
      hash = (NullSafe.hash(this.measurementId) + hash) * 31;
      hash = (NullSafe.hash(this.trackingId) + hash) * 31;
      hash = (NullSafe.hash(this.deepLinkUrlScheme) + hash) * 31;
      hash = (NullSafe.hash(this.androidClientId) + hash) * 31;
      hash = (NullSafe.hash(this.iosClientId) + hash) * 31;
      hash = (NullSafe.hash(this.iosBundleId) + hash) * 31;
      return NullSafe.hash(this.appGroupId) + hash;
   }

   public final String toString() {
      // The labels read databaseURL and deepLinkURLScheme, which do not match the field names. The
      // output includes every value, apiKey among them, unmasked.
      StringBuilder builder = CaptureSessionUtils.beginFields("CoreFirebaseOptions(apiKey=", this.apiKey, ", appId=", this.appId, ", messagingSenderId=");
      CaptureSessionUtils.appendFields(builder, this.messagingSenderId, ", projectId=", this.projectId, ", authDomain=");
      CaptureSessionUtils.appendFields(builder, this.authDomain, ", databaseURL=", this.databaseUrl, ", storageBucket=");
      CaptureSessionUtils.appendFields(builder, this.storageBucket, ", measurementId=", this.measurementId, ", trackingId=");
      CaptureSessionUtils.appendFields(builder, this.trackingId, ", deepLinkURLScheme=", this.deepLinkUrlScheme, ", androidClientId=");
      CaptureSessionUtils.appendFields(builder, this.androidClientId, ", iosClientId=", this.iosClientId, ", iosBundleId=");
      return FinishUtils.finish(builder, this.iosBundleId, ", appGroupId=", this.appGroupId, ")");
   }
}

/*
 * Pairs a camera source with its metadata holder, and the constructor rejects null for either one.
 */
package unnamed;

public final class ServicePair {
   public final CameraSource source;
   public final CameraMetadataHolder target;

   public ServicePair(CameraSource source, CameraMetadataHolder target) {
      source.getClass();
      this.source = source;
      target.getClass();
      this.target = target;
   }
}

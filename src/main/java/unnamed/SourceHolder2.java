/*
 * A SourceDescriptor that only wraps one CaptureRequestInfo.
 */
package unnamed;

public final class SourceHolder2 implements SourceDescriptor {
   public final CaptureRequestInfo source;

   public SourceHolder2(CaptureRequestInfo source) {
      this.source = source;
   }
}

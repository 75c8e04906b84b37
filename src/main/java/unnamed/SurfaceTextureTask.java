/*
 * Wraps one call on a helper as a Runnable, with kind choosing which of four static helper methods
 * receives the stored helper when run executes.
 */
package unnamed;

import org.amazon.chime.webrtc.SurfaceTextureHelper;

public final class SurfaceTextureTask implements Runnable {
  public final int kind;
  public final SurfaceTextureHelper helper;

  public SurfaceTextureTask(SurfaceTextureHelper helper, int kind) {
    this.kind = kind;
    this.helper = helper;
  }

  @Override
  public final void run() {
    int arg = this.kind;
    SurfaceTextureHelper self = this.helper;
    switch (arg) {
      case 0:
        SurfaceTextureHelper.b(self);
        break;
      case 1:
        SurfaceTextureHelper.a(self);
        break;
      case 2:
        SurfaceTextureHelper.f(self);
        break;
      // Any kind other than 0, 1 or 2 reaches this call.
      default:
        SurfaceTextureHelper.g(self);
        break;
    }
  }
}

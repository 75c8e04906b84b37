/*
 * Helpers for CaptureIntentPreviewQuirk. isCaptureIntentPreviewEnabled returns true for any
 * argument, null included. hasPreviewQuirk returns true at the first getAll entry whose b() is
 * true; an empty list gives false.
 */
package camera;

import quirk.Quirks;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;

import java.util.List;

public abstract class CaptureIntentQuirks
{

  public static boolean isCaptureIntentPreviewEnabled(CaptureIntentPreviewQuirk quirk)
  {
    return true;
  }

  public static boolean hasPreviewQuirk(Quirks quirks)
  {
    List result = quirks.getAll(CaptureIntentPreviewQuirk.class);
    for (Object quirk : result)
    {
      if (((CaptureIntentPreviewQuirk) quirk).b())
      {
        return true;
      }
    }
    return false;
  }
}

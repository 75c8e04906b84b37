/*
 * Holds the device-wide quirk set. The class initializer subscribes to QuirkRegistry, and each
 * settings callback rebuilds quirks through DeviceQuirksFactory and logs the result.
 */
package camera;

import logging.Logger;

import provider.DeviceInfoProvider;

import quirk.Quirk;
import quirk.QuirkRegistry;
import quirk.QuirkSettings;
import quirk.Quirks;

public abstract class DeviceQuirks
{

  /**
   * Volatile, so a set replaced from the observer's thread is seen by readers. The field is null
   * until the first rebuild runs.
   */
  public static volatile Quirks quirks;

  public static void lambda$static$0(QuirkSettings quirkSettings)
  {
    quirks = new Quirks(DeviceQuirksFactory.createDeviceQuirks(quirkSettings));
    Logger.debug("DeviceQuirks", "camera2 DeviceQuirks = " + Quirks.describe(quirks));
  }

  public static Quirk getQuirk(Class quirkType)
  {
    return quirks.get(quirkType);
  }

  public static Quirks getQuirks()
  {
    return quirks;
  }

  static
  {
    // Rebuild the device quirks whenever the quirk settings change
    QuirkRegistry.getInstance().observe(DeviceInfoProvider.get(), quirkSettings -> lambda$static$0((QuirkSettings) quirkSettings));
  }
}

/*
 * Holds one shared default ScreenConfig, built once at class initialization from null-filled
 * layout and content settings and default event settings.
 */
package unnamed;

public abstract class ConfigHolder2 {
   public static final ScreenConfig defaultConfig;

   static {
      ConfigOwner.INSTANCE.getName();
      defaultConfig = new ScreenConfig(new LayoutSettings(null, null, null, null), new EventSettings(), new ContentSettings(null, null, null, null), null);
   }
}

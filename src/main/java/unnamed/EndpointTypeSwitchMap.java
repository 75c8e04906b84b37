/*
 * Filled once at class load, and published only after all seven entries have been tried.
 */
package unnamed;

// Maps EndpointType ordinals to switch case numbers.
public abstract class EndpointTypeSwitchMap {
   public static final int[] $SwitchMap$unnamed$EndpointType;

   static {
      // Sized to the loaded enum so every ordinal has a slot. An ordinal not set below stays 0,
      // which matches no case.
      int[] map = new int[EndpointType.values().length];
      // Each NoSuchFieldError catch skips a constant missing from the loaded EndpointType, leaving
      // its slot 0, and the remaining entries are still filled.
      try {
         map[EndpointType.LOCAL_WEB.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         map[EndpointType.API2.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         map[EndpointType.LOCAL_API2.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         map[EndpointType.CENTRAL_API.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         map[EndpointType.CENTRAL_WEB.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         map[EndpointType.CAPI2.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         map[EndpointType.CAPI3.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$EndpointType = map;
   }
}

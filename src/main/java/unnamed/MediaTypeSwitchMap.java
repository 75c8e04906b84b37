/*
 * Filled once at class load. AUDIO gets case 1 and VIDEO case 2; any other MediaType ordinal stays
 * 0 and matches no case.
 */
package unnamed;

// Maps MediaType ordinals to switch case numbers.
public abstract class MediaTypeSwitchMap {
   public static final int[] $SwitchMap$unnamed$MediaType;

   static {
      int[] map = new int[MediaType.values().length];
      try {
         map[MediaType.AUDIO.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         map[MediaType.VIDEO.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$MediaType = map;
   }
}

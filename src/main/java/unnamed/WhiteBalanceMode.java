/*
 * Enumerates white-balance settings, from UNKNOWN and OFF through preset lighting conditions.
 */
package unnamed;

public enum WhiteBalanceMode {
   UNKNOWN,
   OFF,
   AUTO,
   INCANDESCENT,
   FLUORESCENT,
   WARM_FLUORESCENT,
   DAYLIGHT,
   CLOUDY_DAYLIGHT,
   TWILIGHT,
   SHADE;
}

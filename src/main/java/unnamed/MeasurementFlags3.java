/*
 * Registers one boolean flag, off by default, when the class first loads.
 */
package unnamed;

public final class MeasurementFlags3 {
   public static final BooleanFlag DISABLE_FIREBASE_INSTANCE_ID;

   static {
      DISABLE_FIREBASE_INSTANCE_ID = FlagProvider.INSTANCE.booleanFlag("measurement.integration.disable_firebase_instance_id", false);
   }
}

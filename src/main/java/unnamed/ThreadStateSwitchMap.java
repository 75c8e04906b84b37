/*
 * Maps each WorkerState ordinal to a fixed case number: PARKING 1, BLOCKING 2, CPU_ACQUIRED 3,
 * DORMANT 4 and TERMINATED 5. Each assignment ignores NoSuchFieldError, so a constant missing at
 * run time leaves its slot at 0 while the others are still filled.
 */
package unnamed;

public abstract class ThreadStateSwitchMap {
   public static final int[] $SwitchMap$unnamed$WorkerState;

   static {
      int[] mapping = new int[WorkerState.values().length];

      try {
         mapping[WorkerState.PARKING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[WorkerState.BLOCKING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[WorkerState.CPU_ACQUIRED.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[WorkerState.DORMANT.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[WorkerState.TERMINATED.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$unnamed$WorkerState = mapping;
   }
}

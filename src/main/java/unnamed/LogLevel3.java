/*
 * Four log levels, ranked by an integer from 0 for DEBUG to 3 for ERROR.
 */
package unnamed;

public enum LogLevel3 {
   DEBUG(0),
   INFO(1),
   WARN(2),
   ERROR(3);

   int levelInt;

   private LogLevel3(int levelInt) {
      this.levelInt = levelInt;
   }

   private int getLevelInt() {
      return this.levelInt;
   }
}

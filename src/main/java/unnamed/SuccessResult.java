/*
 * Success case of a capture result, holding a deferred map and an output surface map, and
 * comparing and hashing by both.
 */
package unnamed;

import java.util.Map;

public final class SuccessResult implements CaptureResult {
   public final Map deferred;
   public final Map outputSurfaceMap;

   public SuccessResult(Map deferred, Map outputSurfaceMap) {
      this.deferred = deferred;
      this.outputSurfaceMap = outputSurfaceMap;
   }

   @Override
   public final String toString() {
      return "Success(deferred=" + this.deferred + ", outputSurfaceMap=" + this.outputSurfaceMap + ")";
   }

   @Override
   public final int hashCode() {
      // Example: map hashes 2 and 5 give 2 * 31 + 5 = 67. Both maps must be non-null, since either
      // call would otherwise throw NullPointerException.
      int result = this.deferred.hashCode() * 31;
      return this.outputSurfaceMap.hashCode() + result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof SuccessResult) {
            SuccessResult result = (SuccessResult) other;
            // Both maps must be equal by their own equals; field order affects the hash but not
            // equality.
            if (this.deferred.equals(result.deferred) && this.outputSurfaceMap.equals(result.outputSurfaceMap)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}

/*
 * Defines DEFAULT_FLAG and sets it to 0 when the class is first initialised.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class PlaceholderPatterns {
   public static final int DEFAULT_FLAG;

   static {
      DEFAULT_FLAG = 0;
      Pattern.compile("\\$\\{(.*?)\\}");
   }
}

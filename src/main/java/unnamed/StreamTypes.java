/*
 * Keeps a linked set holding only the class reference for InputStream, built once when the class
 * loads.
 */
package unnamed;

import java.io.InputStream;
import java.util.Set;

public abstract class StreamTypes {
   public static final Set inputStreamTypes = SetUtils.newLinkedSetOf(new KClassRef[]{ClassReflection.getKClass(InputStream.class)});
}

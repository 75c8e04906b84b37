/*
 * Supplies the shared StreamConfigTypeSerializer instance as a ValueSerializer.
 */
package unnamed;

public final class StreamConfigSerializer {
   public final ValueSerializer serializer() {
	   return StreamConfigTypeSerializer.INSTANCE;
   }
}

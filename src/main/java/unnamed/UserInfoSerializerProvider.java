/*
 * Exposes a serializer() accessor that returns one shared serializer singleton.
 */
package unnamed;

//Serializer holder class
public final class UserInfoSerializerProvider {
   public final KSerializer serializer() {
      return CheckDeviceBindStepRequestSerializer.INSTANCE;
   }
}

/*
 * Builds a table from each PacketType ordinal to a fixed case number from 1 to 8, so code can
 * switch on these numbers rather than on ordinals. Each entry is set in its own try block that
 * ignores NoSuchFieldError, so a constant absent from PacketType at run time leaves its slot at 0
 * and class setup still completes.
 */
package unnamed;

public abstract class PacketTypeSwitchMap {
   public static final int[] $SwitchMap$unnamed$PacketType;

   static {
      // Sized to the current constant count, and every slot starts at 0 until it is assigned
      // below.
      int[] mapping = new int[PacketType.values().length];

      try {
         mapping[PacketType.Handshake.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[PacketType.Control.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[PacketType.MediaData.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[PacketType.Playback.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[PacketType.Transport.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[PacketType.ProtocolError.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[PacketType.PeerAvailability.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[PacketType.Generic.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$unnamed$PacketType = mapping;
   }
}

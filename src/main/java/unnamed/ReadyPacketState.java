/*
 * Packet state that wraps one RequestPacket. Equality, hash and the Ready(packet=...) text all
 * delegate to the packet, so two states are equal exactly when their packets are.
 */
package unnamed;

public final class ReadyPacketState implements PacketState {
   public final RequestPacket packet;

   public ReadyPacketState(RequestPacket packet) {
      this.packet = packet;
   }

   @Override
   public final int hashCode() {
      // The packet must be non-null, since hashCode and equals call it directly.
      return this.packet.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ReadyPacketState) {
            ReadyPacketState state = (ReadyPacketState) other;
            if (this.packet.equals(state.packet)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final String toString() {
      return "Ready(packet=" + this.packet + ")";
   }
}

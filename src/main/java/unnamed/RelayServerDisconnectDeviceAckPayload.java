/*
 * Stateless singleton payload with type code 65.
 */
package unnamed;

public final class RelayServerDisconnectDeviceAckPayload implements TypedPayload2 {
  public static final RelayServerDisconnectDeviceAckPayload INSTANCE = new RelayServerDisconnectDeviceAckPayload();

  @Override
  public final int getType() {
    return 65;
  }

  @Override
  public final String toString() {
    return "NVProtocolV2RelayServerDisconnectDeviceAckPayload";
  }

  @Override
  public final int hashCode() {
    // A constant hash keeps hashCode consistent with equals, which treats any two instances of
    // this class as equal, so INSTANCE can stand for all of them.
    return -591491892;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof RelayServerDisconnectDeviceAckPayload)) {
      return false;
    } else {
      return true;
    }
  }
}

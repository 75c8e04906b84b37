/*
 * Stateless singleton payload with type code 84. All instances compare equal and share one fixed
 * hash, so the shared INSTANCE serves everywhere.
 */
package unnamed;

public final class DeviceDisconnectPayload implements TypedPayload2 {
	public static final DeviceDisconnectPayload INSTANCE = new DeviceDisconnectPayload();

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj instanceof DeviceDisconnectPayload;
	}

	@Override
	public final int getType() {
		return 84;
	}

	@Override
	public final int hashCode() {
		return -2021253118;
	}

	@Override
	public final String toString() {
		return "NVProtocolV2P2PDeviceDisconnectClientPayload";
	}
}

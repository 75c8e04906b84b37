/*
 * Stateless singleton payload of type 52. Every instance of the class equals every other and
 * shares one fixed hash code, and toString returns a fixed label.
 */
package unnamed;

public final class RelayClientDisconnectServerPayload implements TypedPayload2 {
    public static final RelayClientDisconnectServerPayload INSTANCE = new RelayClientDisconnectServerPayload();

    @Override
    public final String toString() {
        return "NVProtocolV2RelayClientDisconnectServerPayload";
    }

    @Override
    public final int hashCode() {
        return 1476905938;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return other instanceof RelayClientDisconnectServerPayload;
        }
    }

    @Override
    public final int getType() {
        return 52;
    }
}

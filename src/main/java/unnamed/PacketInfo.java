/*
 * An immutable value that pairs a packet's size in bytes with its timestamp in nanoseconds.
 * Equality and the hash both use the two fields.
 */
package unnamed;

public final class PacketInfo {
    public final int sizeInBytes;
    public final long timestampNs;

    public PacketInfo(int sizeInBytes, long timestampNs) {
        this.sizeInBytes = sizeInBytes;
        this.timestampNs = timestampNs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PacketInfo)) {
            return false;
        }
        PacketInfo packetInfo = (PacketInfo) obj;
        return this.sizeInBytes == packetInfo.sizeInBytes && this.timestampNs == packetInfo.timestampNs;
    }

    @Override
    public final int hashCode() {
        // The size is XORed with 1000003 and then multiplied by it. The 64-bit timestamp is folded
        // to 32 bits by XORing its high half into its low half, and that result is XORed in.
        // Packets with equal fields therefore always get equal hashes.
        int hash = (this.sizeInBytes ^ 1000003) * 1000003;
        long timestamp = this.timestampNs;
        return ((int) (timestamp ^ (timestamp >>> 32))) ^ hash;
    }

    @Override
    public final String toString() {
        return Diagnostics.appendField(new StringBuilder("PacketInfo{sizeInBytes=").append(this.sizeInBytes).append(", timestampNs="), this.timestampNs, "}");
    }
}

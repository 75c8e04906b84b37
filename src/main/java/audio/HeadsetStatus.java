/*
 * Immutable value holding three audio route flags (wired headset, Bluetooth SCO and Bluetooth
 * A2DP) that is compared, hashed and printed by those flags alone.
 */
package audio;

public final class HeadsetStatus {
    public final boolean isWiredHeadsetOn;
    public final boolean isBluetoothScoOn;
    public final boolean isBluetoothA2dpOn;

    public HeadsetStatus(boolean wiredHeadsetOn, boolean bluetoothScoOn, boolean bluetoothA2dpOn) {
        this.isWiredHeadsetOn = wiredHeadsetOn;
        this.isBluetoothScoOn = bluetoothScoOn;
        this.isBluetoothA2dpOn = bluetoothA2dpOn;
    }

    public final boolean getBluetoothA2dpOn() {
        return this.isBluetoothA2dpOn;
    }

    public final boolean getBluetoothScoOn() {
        return this.isBluetoothScoOn;
    }

    public final boolean getWiredHeadsetOn() {
        return this.isWiredHeadsetOn;
    }

    /**
     * A null or another type fails the instanceof check and gives false. Otherwise the three flags
     * are compared in turn, and any mismatch returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeadsetStatus)) {
            return false;
        }
        HeadsetStatus headsetStatus = (HeadsetStatus) obj;
        if (this.isWiredHeadsetOn != headsetStatus.isWiredHeadsetOn) {
            return false;
        }
        if (this.isBluetoothScoOn != headsetStatus.isBluetoothScoOn) {
            return false;
        }
        return this.isBluetoothA2dpOn == headsetStatus.isBluetoothA2dpOn;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false. Wired only yields
     * ((1231*31)+1237)*31+1237 = 1222575, and equal objects always get equal hashes.
     */
    @Override
    public int hashCode() {
        return (((Boolean.hashCode(this.isWiredHeadsetOn) * 31) + Boolean.hashCode(this.isBluetoothScoOn)) * 31) + Boolean.hashCode(this.isBluetoothA2dpOn);
    }

    /**
     * The printed label is AndroidHeadsetStatus rather than the class name, so log output carries
     * that prefix.
     */
    @Override
    public String toString() {
        return "AndroidHeadsetStatus(isWiredHeadsetOn=" + this.isWiredHeadsetOn + ", isBluetoothScoOn=" + this.isBluetoothScoOn + ", isBluetoothA2dpOn=" + this.isBluetoothA2dpOn + ')';
    }
}

/*
 * Wraps an Android BluetoothGattCharacteristic so callers can use it directly or read its UUID as
 * a string.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

public final class GattCharacteristicWrapper {
    public final BluetoothGattCharacteristic characteristic;

    public GattCharacteristicWrapper(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        characteristic = bluetoothGattCharacteristic;
    }

    public final String getUuidString() {
        return characteristic.getUuid().toString();
    }
}

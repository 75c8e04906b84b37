/*
 * Exposes a GATT characteristic's UUID as a string through BleCharacteristic.
 */
package app.ble3

import android.bluetooth.BluetoothGattCharacteristic

internal class GattCharacteristicHandle(val characteristic: BluetoothGattCharacteristic) : BleCharacteristic {
    override fun getUuid(): String = characteristic.uuid.toString()
}

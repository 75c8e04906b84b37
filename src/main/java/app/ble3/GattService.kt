/*
 * Wraps a platform GATT service and caches its characteristics as handles keyed by UUID string.
 * The peripheral's discoverCharacteristics fills this cache.
 */
package app.ble3

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

class GattService constructor(private val native: BluetoothGattService) : BleService {
    private val characteristics = linkedMapOf<String, GattCharacteristicHandle>()
    override fun getUuid(): String {
        return native.uuid.toString()
    }

    override fun getCharacteristics(): List<BleCharacteristic> {
        return characteristics.values.toList()
    }

    internal fun addCharacteristics(values: List<BluetoothGattCharacteristic>) {
        // Known UUIDs are skipped, so repeat calls keep the first handle and the original order.
        values.forEach {
            val uuid = it.uuid.toString()
            if (!characteristics.containsKey(uuid)) {
                characteristics[uuid] = GattCharacteristicHandle(it)
            }
        }
    }

    internal fun getService(): BluetoothGattService {
        return native
    }
}

/*
 * Characteristic write modes, each mapped by asType to an Android GATT write-type constant.
 */
package app.ble3

import android.bluetooth.BluetoothGattCharacteristic

enum class WriteType {
    WithResponse,
    WithoutResponse;

    /**
     * The platform's write type for this value.
     */
    fun asType(): Int = when (this) {
        // An acknowledged write uses the platform's default write type.
        WithResponse -> BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        WithoutResponse -> BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
    }
}

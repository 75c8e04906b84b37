package app.ble3

/**
 * Events of one peripheral; each has an empty default so a listener overrides only what it needs.
 */
interface PeripheralCallback {
    fun onConnected(peripheral: BlePeripheral2) {}
    fun onDisconnected(peripheral: BlePeripheral2, isReconnecting: Boolean) {}

    /**
     * Called after each service discovery; the one-argument form hears only successful ones.
     */
    fun onServicesDiscovered(peripheral: BlePeripheral2, success: Boolean) {
        if (success) onServicesDiscovered(peripheral)
    }
    fun onServicesDiscovered(peripheral: BlePeripheral2) {}
    fun onCharacteristicsDiscovered(peripheral: BlePeripheral2, service: BleService) {}
    fun onCharacteristicValue(peripheral: BlePeripheral2, value: ByteArray) {}
}

/*
 * Scan callbacks: each peripheral found, with the central that found it, and adapter state
 * changes.
 */
package app.ble3

interface ScanListener {
    fun onPeripheralDiscovered(client: BleCentral, peripheral: BlePeripheral2)
    fun onStateChanged(newState: BleState)
}

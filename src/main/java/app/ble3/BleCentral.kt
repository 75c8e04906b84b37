package app.ble3

/**
 * Scans for peripherals and connects to them by identifier.
 */
interface BleCentral {
    fun addDelegate(delegate: ScanListener)
    fun startScan(namePrefix: String?, timeout: Int?, targetDeviceServices: List<String>)
    fun stopScan()
    fun connect(identifier: String)
    fun disconnect(identifier: String)
}

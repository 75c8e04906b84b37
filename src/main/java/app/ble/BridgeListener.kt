package app.ble

/**
 * Receives each JSON message the device layer sends to the Flutter side.
 */
interface BridgeListener {
    fun onMessage(data: String)
}

package app.ble

/**
 * The device's Wi-Fi link as its network status packet reports it (wifi_status).
 */
enum class BucketKey(val value: String) {
    Unknown("unknown"),
    Connecting("connecting"),
    Connected("connected"),
    Disconnected("disconnected"),
}

/**
 * The device's link to the cloud as its network status packet reports it (online_status).
 */
enum class WifiStatus(val value: String) {
    Unknown("unknown"),
    Online("online"),
    Offline("offline"),
}

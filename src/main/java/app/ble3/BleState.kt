package app.ble3

/**
 * The adapter's state as the central reports it.
 */
enum class BleState {
    Unknown,
    PowerOn,
    PowerOff,
    Resetting,
    Unsupported,
}

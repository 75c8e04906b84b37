package device.codec

import app.device7.StoredValue

// These hooks are intentionally no-ops.

internal fun StoredValue<*>.recordSerialData(serialNumber: String, data: Any) {
}

internal fun StoredValue<*>.recordSerialEvent(serialNumber: String, data: Any) {
}

/**
 * A null serial number is accepted and ignored, like every argument here.
 */
internal fun StoredValue<*>.clearSerialData(serialNumber: String?) {
}

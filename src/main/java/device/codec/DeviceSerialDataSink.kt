package device.codec

import app.device7.StoredValue

// These hooks are intentionally no-ops.

fun StoredValue.recordSerialData(serialNumber: String, data: Any) {
}

fun StoredValue.recordSerialEvent(serialNumber: String, data: Any) {
}

/**
 * A null serial number is accepted and ignored, like every argument here.
 */
fun StoredValue.clearSerialData(serialNumber: String?) {
}

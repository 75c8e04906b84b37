package device.codec

import app.device7.StoredValue
import logging.Logger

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

/** Notes that [what] can't be written this way; the value is left as it is. */
internal fun StoredValue<*>.reportUnsupported(what: String) {
    Logger.warning("$key: unsupported: $what")
}

package app.device

import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

/**
 * True only for devices that are not battery devices; serialNumber does not affect the result.
 */
fun isUnlocked(serialNumber: String, context: DevicePropertyParserContext): Boolean {
    return !context.isBatteryDevice
}

// Reads from the reported state first and falls back to the desired state.
fun <R> ShadowDocument.readFromShadow(read: IoTDeviceShadow.() -> R?): R? {
    // A null result from the reported state also falls back to desired, not only a missing
    // reported state; null comes back only when both give nothing.
    return state.reported?.let(read) ?: state.desired?.let(read)
}

fun ShadowDocument.writeToShadow(fill: IoTDeviceShadow.() -> Unit) {
    // Only the reported state is filled; desired is never touched, and nothing happens when
    // reported is null.
    state.reported?.let(fill)
}

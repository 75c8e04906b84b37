/*
 * Pairs a display name and a device property key with a support check.
 */
package app.cloud.device

import app.device7.DevicePropertyKey

class CapabilityInfo(
    val name: String,
    val propertyKey: DevicePropertyKey,
    val isSupported: (Any?, Any?) -> Boolean,
)

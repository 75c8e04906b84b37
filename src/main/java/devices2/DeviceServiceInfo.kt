/*
 * Holds a device's service state as a serializable record and prints itself as JSON.
 */
package devices2

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * All four fields default to null, so decoding accepts any of them missing.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceServiceInfo")
data class DeviceServiceInfo(
        val expireAt: Long? = null,
        val subscriptionId: String? = null,
        val autoCharge: Boolean? = null,
        val extra: DeviceServiceExtra? = null
) {
    // Rendered as JSON through the shared format
    override fun toString(): String = defaultJson.encodeToString(this)
}

/*
 * Carries one on/off flag for a light command, and toString encodes it as JSON, for example
 * {"enable":true}.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlSendLightCommandRequest")
class LightRequest(val enable: Boolean) {
    companion object {}

    override fun toString(): String = Json.encodeToString(this)
}

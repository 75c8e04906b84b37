/*
 * Fieldless unsubscribe request whose toString returns its JSON encoding.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlUnsubscribeRequest")
class DeviceControlUnsubscribeRequest {
    /**
     * With no properties, the default Json encoder yields "{}".
     */
    override fun toString(): String = Json.encodeToString(this)
}

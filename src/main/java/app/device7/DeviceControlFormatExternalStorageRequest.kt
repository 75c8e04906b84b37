/*
 * An empty serializable request whose fixed serial name identifies the message type, since it
 * carries no fields.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlFormatExternalStorageRequest")
class DeviceControlFormatExternalStorageRequest

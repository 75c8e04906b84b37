package devices2

import ye.SerialName
import ye.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type when encoded.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.UpdateDeviceSharingRelationshipRequest")
class UpdateDeviceSharingRelationshipRequest(val enable: Boolean)

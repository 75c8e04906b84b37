/*
 * A serializable request that carries one required enable flag.
 */
package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.UpdateDeviceSharingRelationshipRequest")
class UpdateSharingRelationshipRequest(val enable: Boolean)

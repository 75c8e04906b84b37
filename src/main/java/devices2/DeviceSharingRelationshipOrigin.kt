/*
 * Serializable sharing-origin record whose fields use short keys instead of property names.
 */
package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only originId and userName are required in input.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceSharingRelationshipOrigin")
class DeviceSharingRelationshipOrigin(@SerialName("SID") val originId: Long,
                                      @SerialName("TE") val userName: String,
                                      @SerialName("EE") val enabled: Boolean = false,
                                      @SerialName("IC") val label: String? = null)

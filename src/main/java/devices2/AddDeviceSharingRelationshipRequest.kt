/*
 * Holds an integer device id and a username, written under the lowercase JSON keys deviceid and
 * username.
 */
package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AddDeviceSharingRelationshipRequest(
  @SerialName("deviceid") val deviceId: Int,
  @SerialName("username") val toUsername: String,
)

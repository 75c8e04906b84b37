/*
 * Wraps one Long id that is read and written under the JSON key sharingid.
 */
package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AddDeviceSharingRelationshipResponse(
  @SerialName("sharingid") val sharingId: Long,
)

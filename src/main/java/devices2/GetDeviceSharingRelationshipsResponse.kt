/*
 * Wraps the sharing list, decoding to an empty list when the field is absent.
 */
package devices2

import kotlinx.serialization.Serializable

@Serializable
class GetDeviceSharingRelationshipsResponse(
    val sharings: List<DeviceSharingRelationshipOrigin> = emptyList(),
) {
    companion object
}

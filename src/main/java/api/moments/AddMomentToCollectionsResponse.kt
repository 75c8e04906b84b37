/*
 * Serializable response body whose JSON field "id" is read into collectionId.
 */
package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddMomentToCollectionsResponse(
    @SerialName("id")
    val collectionId: Long
)

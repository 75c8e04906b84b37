/*
 * Serializable request body naming the collection to delete by its id.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class DeleteCollectionRequest(
    val id: Long,
)

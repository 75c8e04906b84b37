/*
 * Serializable description of a collection file; only fileKey is required, and every other field
 * defaults to null.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class CollectionFileInfo(
    val fileKey: String,
    val width: Int? = null,
    val height: Int? = null,
    val size: Long? = null,
    val streamId: Int? = null,
    val source: String? = null
)

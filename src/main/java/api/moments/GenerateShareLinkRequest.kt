/*
 * Serializable share-link request whose file list and ref id may be omitted.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class GenerateShareLinkRequest(
    val source: String,
    val shareApp: String,
    val fileList: List<String>? = null,
    val refId: String? = null
)

/*
 * Serializable request body for a chat token, where every field is optional and defaults to null.
 */
package api.support

import kotlinx.serialization.Serializable

@Serializable
data class GetAcpsChatTokenRequest(
    val attributes: Map<String, String>? = null,
    val contactFlowId: String? = null,
    val type: String? = null
)

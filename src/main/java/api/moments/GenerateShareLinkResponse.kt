/*
 * Serializable response wrapping the single generated share link string.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class GenerateShareLinkResponse(val shareLink: String)

/*
 * Serializable tag record for the moments API; coverUrl comes from the snake_case key cover_url,
 * and wikiUrl defaults to null when absent.
 */
package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.MomentsTag")
data class MomentsTag(

    val id: Int,

    val parentId: Int,

    val key: String,

    val name: String,

    val localizedKey: String,

    val type: String,

    val wikiUrl: String? = null,

    @SerialName("cover_url") val coverUrl: String?,
)

/*
 * A serializable file reference whose type is required while id, url and belongsTo default to
 * null; belongsTo is encoded and decoded under the key belongs_to.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.MessageFile")
data class MessageFile(
    val type: String,
    val id: String? = null,
    val url: String? = null,
    @SerialName("belongs_to")
    val belongsTo: String? = null,
)

/*
 * Serializable event naming a shared file by key, with an optional stream id.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.CommunityShareFile")
class CommunityShareFile(
    val fileKey: String,
    val streamId: Int? = null
)

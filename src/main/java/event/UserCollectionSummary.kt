/*
 * Serializable summary of one user's collection, holding its creation time, files, item count, and
 * a tag with its level.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.UserCollectionSummary")
class UserCollectionSummary(
    val username: String,
    val createTime: Long,
    val fileList: List<CollectionFile>,
    val collectionCount: Long,
    val tag: String,
    val tagLevel: Int
)

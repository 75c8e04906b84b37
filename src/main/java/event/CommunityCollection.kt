/*
 * Serializable record of a collection entry, with its id, favorite count, creation time,
 * CollectionFile list, tags and whether it is liked.
 */
package event

import api.moments.MomentsTagLevelInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.CommunityCollection")
class CommunityCollection(
    val id: Long,
    val favoriteNumber: Long,
    val createTime: Long,
    val fileList: List<CollectionFile>,
    val tags: List<MomentsTagLevelInfo>,
    val liked: Boolean,
) {

    companion object {

    }
}

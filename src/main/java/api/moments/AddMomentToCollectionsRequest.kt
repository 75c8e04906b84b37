/*
 * Serializable request body that adds a moment, with its files and tags, to collections; storyId
 * and regionName may be omitted.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class AddMomentToCollectionsRequest(
    val serialNumber: String,
    val alertTime: Long,
    val storyId: Long? = null,
    val regionName: String? = null,
    val fileList: List<CollectionFileInfo>,
    val tags: List<MomentsTagLevelInfo>
)

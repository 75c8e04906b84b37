/*
 * Serializable user collection with its publish flag, owner name, creation time, files and
 * tag-level info.
 */
package event

import api.moments.MomentsTagLevelInfo
import kotlinx.serialization.Serializable

@Serializable
class UserCollection(
    val id: Long,
    val published: Boolean,
    val username: String,
    val serialNumber: String? = null,
    val createTime: Long,
    val fileList: List<CollectionFile>,
    val tags: List<MomentsTagLevelInfo>
)

/*
 * Serializable collection record; every field, including the file list and tags, must be present
 * because none has a default.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class CommunityCollectionInfo(
    val id: Long,
    val favoriteNumber: Long,
    val createTime: Long,
    val fileList: List<String>,
    val upvote: Boolean,
    val tags: List<MomentsTagLevelInfo>,
)

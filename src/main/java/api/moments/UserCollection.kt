/*
 * Serializable user collection record; serialNumber and fileList fall back to null when absent
 * from input, while tags is required.
 */
package api.moments

import kotlinx.serialization.Serializable

@Serializable
data class UserCollection(
    val id: Long,
    val published: Boolean,
    val username: String,
    val serialNumber: String? = null,
    val createTime: Long,
    val fileList: List<String>? = null,
    val tags: List<MomentsTagLevelInfo>
)

package blog

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** One bird blog post; id, createTime and title are required. */
@Serializable
data class ConversationItem(
    val id: Int,
    val createTime: Long,
    val title: String,
    val subtitle: String? = null,
    val content: String? = null,
    val author: String? = null,
    val fileList: List<JsonElement>? = null,
    val sourceUrl: String? = null,
)

/** A page of bird blog posts and the count of all of them. */
@Serializable
data class BirdBlogListResponse(val total: Int, val dataList: List<ConversationItem>)

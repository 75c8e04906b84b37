package joy

import kotlinx.serialization.Serializable

//聊天消息, 接收Joy的数据是这样的
@Serializable
data class JoyChatAnswer(
    val conversationId: String, val messageId: String, val taskId: String? = null,
    val answer: String? = null, val createdAt: Long? = null, val end: Boolean = false,
    val type: String? = null, val feedback: String? = null,
    val messageFiles: List<String>? = null,val errorCode: Int? = null,val errorMsg: String? = null,)

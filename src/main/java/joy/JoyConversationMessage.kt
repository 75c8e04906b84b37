/*
 * Holds one conversation message decoded with kotlinx.serialization, mapping snake_case JSON keys
 * such as created_at onto Kotlin property names.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The first five fields are required; absent later keys decode as null.
 */
@Serializable
data class JoyConversationMessage(
	val id: String,
	@SerialName("conversation_id") val conversationId: String,
	val query: String,
	val answer: String,
	@SerialName("created_at") val createdAt: Long,
	val inputs: Map<String, String>? = null,
	@SerialName("message_files") val files: List<MessageFile>? = null,
	val feedback: Feedback? = null,
	@SerialName("retriever_resources") val retrieverResources: List<JoyConversationMessageRetrieverResource>? = null,
	@SerialName("agent_thoughts") val agentThoughts: List<String>? = null,
)

/*
 * One retrieved source for a message; every field defaults to null, and unlike the message class
 * no JSON key is renamed.
 */
package joy

import kotlinx.serialization.Serializable

@Serializable
data class JoyConversationMessageRetrieverResource(
	val position: Int? = null,
	val datasetId: String? = null,
	val datasetName: String? = null,
	val documentId: String? = null,
	val documentName: String? = null,
	val segmentId: String? = null,
	val score: Double? = null,
	val content: String? = null,
)

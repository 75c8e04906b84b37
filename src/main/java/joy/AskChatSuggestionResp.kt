/*
 * A serializable response carrying a required result string and a nullable list of strings.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.AskChatSuggestionResp")
data class AskChatSuggestionResp(
    val result: String,
    val data: List<String>?
)

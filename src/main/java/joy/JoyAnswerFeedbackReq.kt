/*
 * A serializable request pairing a message id with a rating; both are required strings with no
 * defaults.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.JoyAnswerFeedbackReq")
data class JoyAnswerFeedbackReq(
    val messageId: String,
    val rating: String
)

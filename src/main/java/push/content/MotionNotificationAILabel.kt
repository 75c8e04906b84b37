/*
 * Pairs a label name with an optional list of descriptions in a serializable class.
 */
package push.content

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.push.content.MotionNotificationAILabel")
class MotionNotificationAILabel(
    val name: String,
    @EncodeDefault
    val descs: List<String>? = null
)

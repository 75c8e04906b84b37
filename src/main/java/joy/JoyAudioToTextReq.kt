/*
 * Speech-to-text request body for Joy, serialized as JSON with messageId written under the key
 * message_id.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

//语音转文字, 发送给Joy的数据是这样
@Serializable
data class JoyAudioToTextReq(@SerialName("message_id")
                             val messageId: String?, val text: String?) {
    /**
     * Converting to a string yields that JSON rather than the default data-class text.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}

package joy

import kotlinx.serialization.Serializable

//语音转文字, 接收Joy的数据是这样的
@Serializable
data class JoyAudioToTextResp(val text: String)

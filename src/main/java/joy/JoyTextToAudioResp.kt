package joy

import kotlinx.serialization.Serializable

/** Where the spoken answer was saved. */
@Serializable
data class JoyTextToAudioResp(val path: String)

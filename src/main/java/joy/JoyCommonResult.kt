package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The plain answer of the stop, delete and feedback calls; every field may be absent. */
@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.JoyCommonResult")
data class JoyCommonResult(
    val result: String? = null,
    val value: Int? = null,
    val msg: String? = null,
)

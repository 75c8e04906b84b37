package intercept

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are required when decoding; the serializer is the one the serialization plug-in
 * generates (ret at index 0, msg at index 1).
 */
@Serializable
@SerialName("com.melsatra.sdk.http.plugins.intercept.NetvueHttpError")
data class HttpError(
        val ret: Int,
        val msg: String
) {
    override fun toString(): String = "NetvueHttpError(ret=$ret, msg=$msg)"
}

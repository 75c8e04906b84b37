package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 快录赏链接响应内容  */
@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.RecapLinkResponse")
data class RecapLinkResponse(
    val recapUrl: String? = null,
)

package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 发布合集到社区请求内容  */
@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.PublishCollectionToCommunityRequest")
data class PublishCollectionToCommunityRequest(
    val id: Long,
)

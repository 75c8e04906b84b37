package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 快录赏上传动态请求内容  */
@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.ShareFilesToCommunityRequest")
data class ShareFilesToCommunityRequest(
    val serialNumber: String? = null,
    val fileList: List<CollectionFileInfo>,
    val tags: List<MomentsTagLevelInfo>,
)

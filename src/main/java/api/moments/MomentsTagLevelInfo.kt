package api.moments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 动态标签层级信息
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.moments.MomentsTagLevelInfo")
data class MomentsTagLevelInfo(
    /** 第一级标签名  */
    val level1: String,
    /** 第二级标签名  */
    val level2: String,
    /** 第三级标签名  */
    val tag: String,
    /** 第三级标签本地化名称  */
    val tagLocalizedName: String? = null,
)

package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 获取SD卡信息
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceSDCardInfo")
data class A4xDeviceSDCardInfo(
    val serialNumber: String,
    val formatStatus: Int? = null,
    val total: Long? = null,
    val used: Long? = null,
    val free: Long? = null
)

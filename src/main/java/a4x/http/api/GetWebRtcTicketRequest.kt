package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Get WebRtc 票据 请求参数
 * @property serialNumber 设备SN
 * @property verifyDormancyStatus 校验设备是否休眠
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetWebRtcTicketRequest")
class GetWebRtcTicketRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val verifyDormancyStatus: Boolean,
) : A4xBaseRequest()

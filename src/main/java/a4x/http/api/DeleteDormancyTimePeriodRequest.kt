/*
 * Carries the parameters for deleting a device's dormancy time period: the shared request fields
 * plus the device serial number and period. It is serializable under a fixed serial name.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 删除设备休眠时间段 请求参数
 * @property serialNumber 设备SN
 * @property period 休眠时间段
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeleteDormancyTimePeriodRequest")
class DeleteDormancyTimePeriodRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val period: Int,
) : A4xBaseRequest() {

    /**
     * Logging or string conversion yields this request's JSON encoding rather than the default
     * object text.
     */
    override fun toString(): String = Json.encodeToString(this)
}

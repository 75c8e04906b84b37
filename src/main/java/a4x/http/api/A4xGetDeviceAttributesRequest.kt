package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 获取A4x设备信息 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetDeviceAttributesRequest")
class A4xGetDeviceAttributesRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,

    val serialNumber: String,
    val returnFixedAttributes: Boolean,
    val returnModifiableAttributes: Boolean,
    val returnRealTimeAttributes: Boolean,
    val list: List<String>,
) : A4xBaseRequest()

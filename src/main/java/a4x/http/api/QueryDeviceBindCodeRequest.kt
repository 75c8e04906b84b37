/*
 * Serializable request body carrying network, screen size, locale, password and bind-code fields,
 * with A4xBaseRequest's requestId, language and app overridden as mutable, nullable properties.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings, fields left at their defaults, such as codeType 1 or locationId -1,
 * are left out of the output.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xQueryDeviceBindCodeRequest")
class QueryDeviceBindCodeRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val networkName: String,
    val width: Int,
    val type: Int,
    val height: Int,
    val deviceLanguage: String,
    val timeZone: String,
    val password: String,
    val bindCode: String,
    val countryNo: String,
    val codeType: Int = 1,
    val traceId: String = "",
    val mcc: String = "",
    val mcn: String = "",
    val apn: String = "",
    val apnv: Int = 0,
    val deviceNetType: Int = 0,
    val locationId: Int = -1,
    val userSn: String = "",
) :
    A4xBaseRequest()

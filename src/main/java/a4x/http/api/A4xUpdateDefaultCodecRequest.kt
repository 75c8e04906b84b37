/*
 * Serializable request carrying a serial number and default codec string; requestId, language and
 * app default to null.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
class A4xUpdateDefaultCodecRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val defaultCodec: String
) : A4xBaseRequest()

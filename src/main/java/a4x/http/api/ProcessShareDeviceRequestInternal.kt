/*
 * Serializable request that takes request id, language and app from A4xBaseRequest and carries an
 * integer status in place of the accept flag.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xProcessShareDeviceRequestInternalRequest")
class ProcessShareDeviceRequestInternal(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val id: Int? = null,
    val targetId: Int? = null,
    val shareId: String? = null,
    val status: Int? = null,
) : A4xBaseRequest()

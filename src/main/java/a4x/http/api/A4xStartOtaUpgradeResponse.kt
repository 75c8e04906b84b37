/*
 * Serializable response carrying a required result code, plus an optional msg and optional
 * OtaStatusInfo data that both default to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xStartOtaUpgradeResponse")
class A4xStartOtaUpgradeResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: OtaStatusInfo? = null,
) : BaseResponse()

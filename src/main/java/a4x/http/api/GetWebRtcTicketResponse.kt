/*
 * Models the reply to a WebRtc ticket request: a result code, an optional message and an optional
 * ticket in data.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xGetWebRtcTicketResponse")
class GetWebRtcTicketResponse(
    override val result: Int,
    override val msg: String? = null,
    val data: WebRtcTicket? = null,
) : BaseResponse()

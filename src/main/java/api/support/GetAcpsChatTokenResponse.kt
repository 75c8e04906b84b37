/*
 * Serializable chat token reply, in which connectionData is the only field allowed to be null.
 */
package api.support

import kotlinx.serialization.Serializable

@Serializable
data class GetAcpsChatTokenResponse(
    val region: String,

    val participantToken: String,

    val contactId: String,

    val participantId: String,

    val connectionData: WebRTConnectionData?
)

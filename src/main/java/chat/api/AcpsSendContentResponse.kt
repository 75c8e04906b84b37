/*
 * Reply holding an Id and an AbsoluteTime string, both required because neither has a default.
 */
package chat.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AcpsSendContentResponse(
    @SerialName("AbsoluteTime")
    val absoluteTime: String,
    @SerialName("Id")
    val id: String,
)

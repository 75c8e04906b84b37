package events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both names are optional, so an empty JSON object decodes.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.events.DeviceMomentAIReportBirdName")
internal class DeviceMomentAIReportBirdName(
    val from: String? = null,
    val to: String? = null,
)

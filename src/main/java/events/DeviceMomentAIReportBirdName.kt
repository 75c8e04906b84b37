/*
 * Holds the species code and common name nested in a moment report; both may be absent and default
 * to null.
 */
package events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.events.DeviceMomentAIReportBirdName")
class DeviceMomentAIReportBirdName(
    val speciesCode: String? = null,
    val speciesCommonName: String? = null,
)

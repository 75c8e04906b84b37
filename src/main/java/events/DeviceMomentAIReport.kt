/*
 * Carries one AI analysis result for a device moment; only serial number and file key are
 * required, and every other field defaults to null.
 */
package events

import app.value.convert.lenientJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.http.api.events.DeviceMomentAIReport")
class DeviceMomentAIReport(
    val serialnumber: String,
    val fileKey: String,
    val noBird: Boolean? = null,
    val birdName: DeviceMomentAIReportBirdName? = null,
    val deviceStory: String? = null,
    val eventTime: Long? = null,
) {

    /**
     * Renders the object as JSON using the shared lenientJson instance.
     */
    override fun toString(): String = lenientJson.encodeToString(this)
}

/*
 * Wraps a device moment AI report together with a username in a serializable record. fromReport
 * copies each field of the report into the record, and toString renders the record as JSON.
 */
package events

import app.value.convert.lenientJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class InternalDeviceMomentAIReport(
    val username: String,
    val serialnumber: String,
    val fileKey: String,

    val noBird: Boolean? = null,
    val birdName: DeviceMomentAIReportBirdName? = null,
    val deviceStory: String? = null,
    val eventTime: Long? = null,
) {
    companion object {
        fun fromReport(username: String, report: DeviceMomentAIReport): InternalDeviceMomentAIReport {
            return InternalDeviceMomentAIReport(
                username = username,
                serialnumber = report.serialnumber,
                fileKey = report.fileKey,
                noBird = report.noBird,
                birdName = report.birdName?.let {
                    // Builds a new bird-name object from the source's species code and common
                    // name, so a null birdName stays null.
                    DeviceMomentAIReportBirdName(
                        speciesCode = it.speciesCode,
                        speciesCommonName = it.speciesCommonName,
                    )
                },
                deviceStory = report.deviceStory,
                eventTime = report.eventTime,
            )
        }
    }

    override fun toString(): String {
        // Encodes the whole instance with the shared lenientJson configuration instead of the
        // default class printout.
        return lenientJson.encodeToString(this)
    }
}

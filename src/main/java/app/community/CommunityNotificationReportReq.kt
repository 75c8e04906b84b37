/*
 * Serializable report that pairs a required message id with a required action string, with no
 * defaults for either.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommunityNotificationReportReq(
    val messageId: String,
    val action: String
) {
    /**
     * Printing a report shows its JSON form from the shared defaultJson encoder.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}

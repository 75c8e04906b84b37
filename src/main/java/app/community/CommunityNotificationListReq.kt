package app.community

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Renders this request as JSON with the shared default settings.
 */
@Serializable
class CommunityNotificationListReq(
    val startKey: String? = null,
    val pageSize: Int = 20
) {
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}

/*
 * Serializable request for one page of community notifications; with no arguments it has no start
 * key and a page size of 20.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommunityNotificationListReq(
    val startKey: String? = null,
    val pageSize: Int = 20
) {
    /**
     * Renders the request as JSON through the shared defaultJson encoder rather than the default
     * class description.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}

/*
 * Serializable page of NotificationData items with an optional nextStartKey, null unless set;
 * toString renders it as JSON through defaultJson.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommunityNotificationListResp(
    val nextStartKey: String? = null,
    val dataList: List<NotificationData>,
) {
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}

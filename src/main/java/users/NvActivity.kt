/*
 * Describes one activity entry with display text, links, a category, start and end times and a
 * priority, all required when decoding; toString is hand-written and prints NVActivity.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.melsatra.sdk.http.api.users.NVActivity")
@Serializable
data class NvActivity(
    val title: String,
    val imageUrl: String,
    val targetUrl: String,
    val description: String,
    val category: String,
    val startTime: Long,
    val endTime: Long,
    val priority: Int
) {
    override fun toString() =
        "NVActivity(title=$title, imageUrl=$imageUrl, targetUrl=$targetUrl, description=$description, " +
            "category=$category, startTime=$startTime, endTime=$endTime, priority=$priority)"
}

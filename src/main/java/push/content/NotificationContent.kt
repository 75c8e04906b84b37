/*
 * Serializable sealed base: each notification kind exposes category, code, flags and message.
 */
package push.content

import kotlinx.serialization.Serializable

@Serializable
sealed class NotificationContent {
    abstract val type: NotificationCategory
    abstract val code: Int
    abstract val flags: Int
    abstract val message: String?
}

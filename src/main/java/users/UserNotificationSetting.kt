/*
 * Serializable notification preferences tied to a serial number, holding push settings,
 * per-category receive switches and a do-not-disturb time config.
 */
package users

import kotlinx.serialization.Serializable

/**
 * No field has a default value, so the constructor needs all thirteen arguments, though any of
 * them may be null.
 */
@Serializable
data class UserNotificationSetting(
    val serialNumber: String?,
    val smartPushType: String?,
    val ignoreCommonNames: List<String>?,
    val mustPush: List<String>?,
    val keyInfo: String?,
    val receiveNotification: Boolean?,
    val receiveMotionAlert: Boolean?,
    val receiveStoryNotification: Boolean?,
    val receiveHighlightsNotification: Boolean?,
    val receiveCommunityNotification: Boolean?,
    val receiveTipsNotification: Boolean?,
    val receivePromotionNotification: Boolean?,
    val notDisturbTimeConfig: String?
)

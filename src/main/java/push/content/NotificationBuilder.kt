/*
 * Maps each kind of notification content to a channel id, title and text, and builds the
 * notification with a click intent and a cancel intent. Motion content uses the sound channel only
 * for sound detection, and only doorbell calls get the call category.
 */
package push.content

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import app.notification.NotificationStore
import com.melsatra.sdk.push.NetvueSDKNotificationBroadcastReceiver
import logging.Logger

/**
 * Builds the system notification for one content. The content is stored first under a new cache
 * id; the click intent (to the activity the manifest names in "netvue_sdk_notification_activity")
 * and the cancel broadcast both carry that id, so a tap hands the stored content back to the
 * push observers. Title and text are the payload's own; without an activity there is no click
 * action.
 */
fun buildNotification(content: NotificationContent, application: Application): Notification? {
    // Stored before the activity lookup, so the content is cached even when the notification ends
    // up with no click action.
    val cacheId = NotificationStore.storeContent(application, content)
    // Android 12 and later require each pending intent to state its mutability; immutable stops
    // the holder from changing the intent's extras.
    val flags = PendingIntent.FLAG_IMMUTABLE
    // GET_META_DATA must be passed for metaData to be filled; a missing key gives a null name.
    val activityName = application.packageManager
        .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("netvue_sdk_notification_activity")
    // A class that fails to load becomes null instead of throwing, so the notification is still
    // built.
    val activity = activityName?.let { runCatching { Class.forName(it) }.getOrNull() }
    if (activity == null) Logger.error("Cannot find notification activity $activityName")
    val click = activity?.let {
        val intent = Intent(application, it).setPackage(application.packageName)
            .setAction("com.melsatra.sdk.push.click").putExtra("cache_id", cacheId)
        // Pending intents that differ only in extras count as the same, so the time-based request
        // code keeps each notification's cache id apart.
        PendingIntent.getActivity(application, System.currentTimeMillis().toInt(), intent, flags)
    }
    val cancelIntent = Intent(application, NetvueSDKNotificationBroadcastReceiver::class.java)
        .setPackage(application.packageName).setAction("com.melsatra.sdk.push.cancel").putExtra("cache_id", cacheId)
    val cancel = PendingIntent.getBroadcast(application, System.currentTimeMillis().toInt(), cancelIntent, flags)

    // Used as an expression without an else branch, this when must cover every content type, so a
    // new type needs its own branch here.
    val (channel, title, text) = when (content) {
        is GenericNotificationContent -> Triple("channel_general_notification", content.title, content.note)
        is MotionNotificationContent -> Triple(
            if (content.type == NotificationCategory.SoundDetection) "channel_sound_detection" else "channel_motion_event",
            content.deviceName, content.visitorName)
        is SytaDexNotificationContent -> Triple("channel_sound_detection", content.deviceName, null)
        is DoorbellCallNotificationContent -> Triple("channel_doorbell", content.deviceName, content.visitorName)
        is LowPowerNotificationContent -> Triple("channel_device_state", content.deviceName, null)
        is StoryMilestoneNotificationContent -> Triple("channel_motion_event", content.deviceName, content.milestone)
        is ShareDeviceNotificationContent -> Triple("channel_device_state", null, null)
        is ShareResultNotificationContent -> Triple("channel_general_notification", content.serialNumber, null)
        is ReceivedCouponNotificationContent -> Triple("channel_general_notification", null, null)
        is CommunityInteractionNotificationContent -> Triple("channel_general_notification", null, null)
    }
    return Notification.Builder(application, channel)
        .setSmallIcon(application.applicationInfo.icon)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .setCategory(if (content is DoorbellCallNotificationContent) Notification.CATEGORY_CALL else Notification.CATEGORY_EVENT)
        .setContentIntent(click)
        .setDeleteIntent(cancel)
        .build()
}

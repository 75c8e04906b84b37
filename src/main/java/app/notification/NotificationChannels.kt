/*
 * Registers the app's notification channels with the system in one batch. Each channel has a fixed
 * id and a name from resources, and all get vibration and public lockscreen visibility;
 * registration errors are logged rather than thrown.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import logging.Logger
import sdk.SdkCore

fun createChannels() {
    // Channels only exist from API 26, so older versions skip registration entirely.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return
    }
    // Without a context, nothing is registered and nothing is logged.
    val context = SdkCore.context ?: return
    // Only the general channel uses low importance; the other five are high.
    val channels = listOf(
        NotificationChannel(
            "channel_general_notification",
            context.resources.getString(ResourceIds.generalChannelName),
            NotificationManager.IMPORTANCE_LOW,
        ),
        NotificationChannel(
            "channel_chat_notification",
            context.resources.getString(ResourceIds.chatChannelName),
            NotificationManager.IMPORTANCE_HIGH,
        ),
        NotificationChannel(
            "channel_doorbell",
            context.resources.getString(ResourceIds.doorbellChannelName),
            NotificationManager.IMPORTANCE_HIGH,
        ),
        NotificationChannel(
            "channel_motion_event",
            context.resources.getString(ResourceIds.motionEventChannelName),
            NotificationManager.IMPORTANCE_HIGH,
        ),
        NotificationChannel(
            "channel_sound_detection",
            context.resources.getString(ResourceIds.soundDetectionChannelName),
            NotificationManager.IMPORTANCE_HIGH,
        ),
        NotificationChannel(
            "channel_device_state",
            context.resources.getString(ResourceIds.deviceStateChannelName),
            NotificationManager.IMPORTANCE_HIGH,
        ),
    )
    // These settings are applied before registration because the system keeps most settings of an
    // existing channel fixed once it has been created.
    channels.forEach { channel ->
        channel.enableVibration(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
    // Any exception from the service lookup, the cast or registration is caught here, so callers
    // never see it.
    runCatching {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannels(channels)
    }.onFailure {
        Logger.error("Failed to register notification channels. cause: $it")
    }
}

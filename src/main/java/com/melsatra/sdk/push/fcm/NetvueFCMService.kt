/*
 * Receives FCM messages and token updates as an Android FirebaseMessagingService and routes them
 * into the SDK. The data map of each incoming message is parsed into NotificationContent, handed
 * to FcmPushManager's observer, and then shown as a local notification under a rotating id. New
 * tokens go to PushRegistry with FcmPushManager as the platform. The companion repeats the message
 * path for a JSON string, so a push can be simulated without FCM, and it looks up the application
 * context through SdkCore.
 */
package com.melsatra.sdk.push.fcm

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import app.notification.PushRegistry
import app.push.state.NotificationIds
import app.value.convert.toJsonString
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger
import push.content.buildNotification
import push.content.toNotificationContent
import sdk.SdkCore
import sdk.contextOf

internal class NetvueFCMService : FirebaseMessagingService() {

    /**
     * Runs each time the system creates an instance of the service.
     */
    init {
        /* 注册当前服务所属的 FCM Push Manager */
        PushRegistry.register(FcmPushManager)
    }

    /**
     * 收到推送消息（FCM）
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        /* 解析通知消息 */
        val tag = NetvueFCMService::class.simpleName
        Logger.debug("Received message. from: ${message.from} data: ${toJsonString(message.data)}", tag = tag)
        // A parse exception ends handling with nothing dispatched or shown, and a null result is
        // skipped below.
        val content = try {
            /* 解析通知消息体 */
            message.data.toNotificationContent()
        } catch (e: Exception) {
            Logger.error("Failed to parse notification content: ${e.stackTraceToString()}")
            return
        }
        // The id cycles through 0 to 49: for example, 49 becomes (49 + 1) % 50 = 0, so a later
        // notification with the same id replaces one still shown.
        if (content != null) {
            /* 向外部通知收到新的 FCM 消息 */
            FcmPushManager.dispatchNotification(content)
            /* 生成新的通知 ID */
            NotificationIds.current = (NotificationIds.current + 1) % 50
            Logger.debug("Notify with notificationId -> ${NotificationIds.current}")
            /* 发出本地通知 */
            val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The observer has already been notified, so a build failure does not undo the
            // dispatch; a null from buildNotification shows nothing.
            try {
                buildNotification(content, application)?.also {
                    manager.notify(NotificationIds.current, it)
                }
            } catch (e: Exception) {
                Logger.error("Failed to build notification content: ${e.stackTraceToString()}")
                return
            }
        }
    }

    /**
     * 生成新的 FCM Token
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val tag = NetvueFCMService::class.simpleName
        Logger.debug(message = "Received FCM Token", tag = tag)
        // Hands the token to PushRegistry, naming FcmPushManager as the target platform.
        PushRegistry.registerToken(token = token, platform = FcmPushManager)
    }

    companion object {
        /**
         * Expects a JSON object whose values are all strings; anything else throws from
         * decodeFromString and is logged by the catch below.
         */
        fun mockPushNotification(data: String) {
            try {
                /* 解析通知消息体 */
                Json.decodeFromString<Map<String, String>>(data).toNotificationContent()?.also { content ->
                    /* 向外部通知收到新的 FCM 消息 */
                    FcmPushManager.dispatchNotification(content)
                    /* 生成新的通知 ID */
                    NotificationIds.current = (NotificationIds.current + 1) % 50
                    Logger.debug("Notify with notificationId -> ${NotificationIds.current}")
                    /* 发出本地通知 */
                    val app = SdkCore.instance.contextOf()?.applicationContext
                    // The dispatch and the id increment have already happened at this point, so a
                    // missing context skips only the visible notification.
                    if (app == null) {
                        Logger.error("Failed to mock push notification: data=$data, error: context not found!")
                        return
                    }
                    val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // buildNotification takes an Application, so applicationContext is cast here;
                    // a failed cast is caught and logged below.
                    buildNotification(content, app as Application)?.also {
                        manager.notify(NotificationIds.current, it)
                    }
                }
            } catch (e: Exception) {
                Logger.error("Failed to mock push notification: data=$data, error:${e.stackTraceToString()}")
            }
        }
    }
}

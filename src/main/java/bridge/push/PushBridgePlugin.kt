/*
 * Connects native push notifications to a method channel and two event channels. registerHandlers
 * subscribes this plugin to PushRegistry and exposes three named method handlers. Each received or
 * opened notification is JSON-encoded as a PrileVexSDKPushEventModel and sent on its own event
 * channel from a GlobalScope coroutine. unregisterHandlers reverses this by removing the observer
 * and the handlers and ending both event streams.
 */
package bridge.push

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.notification.PushObserver
import app.notification.PushRegistry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import push.content.NotificationContent

class PushBridgePlugin : RouteModule, PushObserver {

    private var receivedEventChannel: EventChannel = EventChannel("nv_sdk_push_received_event")
    private var openEventChannel: EventChannel = EventChannel("nv_sdk_push_open_event")
    private var methodChannel: MethodChannel = MethodChannel("nv_sdk_push_method")

    private val json = Json {
        ignoreUnknownKeys = true
    }

    private val initPushTask: suspend (Any?) -> Any? = { _ -> initPushPlatform() }
    private val uploadTokenTask: suspend (Any?) -> Any? = { _ -> uploadPushToken() }
    /**
     * Returns true only when args is a map holding a String under "notification". A null map or a
     * missing key yields false. A non-null args that is not a map, or a value that is not a
     * String, throws ClassCastException from the cast.
     */
    private val inAppNotificationTask: suspend (Any?) -> Any? = { args ->
        val notification = (args as Map<*, *>?)?.get("notification") as String?
        if (notification != null) {
            pushInAppNotification(notification)
            true
        } else {
            false
        }
    }

    override fun onPushReceived(content: NotificationContent) {
        GlobalScope.launch {
            // The model's codec field is filled from content.code, alongside the full content.
            val eventData = json.encodeToString(PrileVexSDKPushEventModel(content.code, content))
            receivedEventChannel.send(eventData)
        }
    }

    override fun onPushOpened(content: NotificationContent) {
        GlobalScope.launch {
            val owner = content::class.simpleName
            val eventData = json.encodeToString(PrileVexSDKPushEventModel(content.code, content))
            // The send result is only written to the log and changes nothing else.
            val ret = openEventChannel.send(eventData)
            Logger.warning("Open $owner, type:${content.flags}, ret:${ret}", tag = "PrileVexSDKPush")
        }
    }

    override fun registerHandlers() {
        PushRegistry.addObserver(this)

        // These names must match the list removed in unregisterHandlers.
        mapOf(
            "initPushPlatformIfNeeded" to initPushTask,
            "uploadPushTokenIfNeeds" to uploadTokenTask,
            "pushInAppNotification" to inAppNotificationTask
        ).forEach { (key, value) ->
            methodChannel.addMethodHandler(key, value)
        }
    }

    override fun unregisterHandlers() {
        PushRegistry.removeObserver(this)

        // launch returns at once, so ending the streams may finish after the method handlers below
        // are removed.
        GlobalScope.launch {
            receivedEventChannel.endOfStream()
            openEventChannel.endOfStream()
        }

        // Keep in step with the names registered in registerHandlers.
        listOf("initPushPlatformIfNeeded", "uploadPushTokenIfNeeds", "pushInAppNotification").forEach {
            methodChannel.removeMethodHandler(it)
        }
    }
}

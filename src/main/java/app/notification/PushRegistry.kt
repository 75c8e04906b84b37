package app.notification

import push.content.NotificationContent
import logging.Logger

object PushRegistry {

    /**
     * Duplicates are collapsed by equals and hashCode, so adding the same observer twice keeps one
     * entry.
     */
    private val observers: MutableSet<CloudServiceInfo> = mutableSetOf()

    /**
     * This forwards to whatever observers are in the set when an event arrives, including ones
     * added after register.
     */
    private val broadcaster = object : CloudServiceInfo {
        override fun onContent(content: NotificationContent) {
            observers.forEach {
                it.onContent(content)
            }
        }

        override fun onRemoved(content: NotificationContent) {
            observers.forEach {
                it.onRemoved(content)
            }
        }
    }

    fun addObserver(observer: CloudServiceInfo) {
        observers.add(observer)
    }

    fun removeObserver(observer: CloudServiceInfo) {
        observers.remove(observer)
    }

    fun register(platform: PushPlatform) {
        platform.init()
        platform.setBroadcaster(broadcaster)

        PushRegistry.initialize()
    }


    fun dispatchContent(content: NotificationContent) {
        observers.forEach { it.onRemoved(content) }
    }

    fun registerToken(platform: PushPlatform, token: String, forced: Boolean = false) {
        Logger.debug("Register push token(${token}) to ${platform::class.simpleName}", tag = PushRegistry::class.simpleName)
        platform.registerToken(token, forced)
    }
}

/*
 * Fans push events out to a set of registered observers. register installs one broadcaster as the
 * platform's observer, and the broadcaster forwards each received or opened notification to every
 * observer currently in the set.
 */
package app.notification

import push.content.NotificationContent
import logging.Logger

object PushRegistry {

    /**
     * Because this is a set, adding the same observer twice still delivers each event once.
     */
    private val observers: MutableSet<PushObserver> = mutableSetOf()

    private val broadcaster = object : PushObserver {
        override fun onPushReceived(content: NotificationContent) {
            observers.forEach {
                it.onPushReceived(content)
            }
        }

        override fun onPushOpened(content: NotificationContent) {
            observers.forEach {
                it.onPushOpened(content)
            }
        }
    }

    fun addObserver(observer: PushObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: PushObserver) {
        observers.remove(observer)
    }

    fun register(platform: ConfigHolder) {
        platform.reset()
        platform.setObserver(broadcaster)

        PushRegistry.initialize()
    }


    fun dispatchContent(content: NotificationContent) {
        // Content passed here reaches observers only as an opened event and does not go through
        // the platform.
        observers.forEach { it.onPushOpened(content) }
    }

    fun registerToken(platform: ConfigHolder, token: String, forced: Boolean = false) {
        Logger.debug("Register push token(${token}) to ${platform::class.simpleName}", tag = PushRegistry::class.simpleName)
        platform.registerToken(token, forced)
    }
}

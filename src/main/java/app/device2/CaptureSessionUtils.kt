package app.device2

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The capture sessions open on devices: each player manager registers how it frees the players of one
 * device while its handlers are registered, and unbinding a device frees them first.
 */
object CaptureSessionUtils {
    private val releasers = CopyOnWriteArraySet<suspend (deviceId: String) -> Unit>()

    fun register(releaser: suspend (deviceId: String) -> Unit) {
        releasers.add(releaser)
    }

    fun unregister(releaser: suspend (deviceId: String) -> Unit) {
        releasers.remove(releaser)
    }

    suspend fun release(deviceId: String) {
        releasers.forEach { it(deviceId) }
    }
}

/*
 * Keeps a set of connectivity listeners and launches each one's callback on a one-thread scope.
 * The mutex is held while the set is walked, and an empty state or one containing none counts as
 * offline.
 */
package unnamed

import java.util.LinkedHashSet

object ConnectivityNotifier {

    val mutex = SuspendLock()
    val scope = DispatcherFactory.limited(1, "app.connectivity")
    val listeners = LinkedHashSet<ConnectionListener>()

    suspend fun notifyListeners(state: Set<ConnectionState>) {
        val isOffline = state.isEmpty() || state.contains(ConnectionState.none)
        mutex.lock()
        try {
            for (listener in listeners) {
                CoroutineLauncher.runOn(scope) { listener.onConnectivityChanged(isOffline, state) }
            }
        } finally {
            mutex.unlock(null)
        }
    }
}

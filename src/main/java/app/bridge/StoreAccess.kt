package app.bridge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the main thread; yields null while no store is set.
 */
suspend fun Bridge.getEntry(key: String) = withContext(Dispatchers.Main.immediate) {
    store?.getEntry(key)
}

suspend fun Bridge.removeEntry(key: String) {
    withContext(Dispatchers.Main.immediate) {
        store?.removeEntry(key)
    }
}

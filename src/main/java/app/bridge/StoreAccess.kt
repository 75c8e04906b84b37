/*
 * Runs create and remove against the current store on the main dispatcher, doing nothing without a
 * store.
 */
package app.bridge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Bridge.createEntry(key: String) = withContext(Dispatchers.Main.immediate) {
    store?.create(key)
}

suspend fun Bridge.removeEntry(key: String) {
    withContext(Dispatchers.Main.immediate) {
        store?.remove(key)
    }
}

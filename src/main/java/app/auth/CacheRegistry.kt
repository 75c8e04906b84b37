package app.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * One set shared by every UserManager; the receiver is never read.
 */
private val delegates = mutableSetOf<CacheClearable>()

fun UserManager.clearAll() {
    // Notifies on the main thread, without dispatching if already there.
    GlobalScope.launch(Dispatchers.Main.immediate) {
        delegates.forEach { it.onSessionCleared() }
    }
}

fun UserManager.resetAll(reason: CloudServiceInfo) {
    GlobalScope.launch(Dispatchers.Main.immediate) {
        delegates.forEach { it.onClearRequested(reason) }
    }
}

fun UserManager.register(delegate: CacheClearable) {
    delegates.add(delegate)
}

fun UserManager.unregister(delegate: CacheClearable) {
    delegates.remove(delegate)
}

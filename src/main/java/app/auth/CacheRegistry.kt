package app.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

/** What holds data of the signed-in user: told when a session starts and when it is cleared. */
interface CacheClearable {
    fun clearCache(reason: LoginStateKey.LogoutReason)

    fun onLoginSuccess() {}
}

/**
 * One set shared by every UserManager; the UserManager argument is never read.
 */
object CacheRegistry {
    private val delegates = CopyOnWriteArraySet<CacheClearable>()

    fun onProfileSaved(userManager: UserManager) {
        // Notifies on the main thread, without dispatching if already there.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            delegates.forEach { it.onLoginSuccess() }
        }
    }

    fun onLogout(userManager: UserManager, reason: LoginStateKey.LogoutReason) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            delegates.forEach { it.clearCache(reason) }
        }
    }

    fun register(userManager: UserManager, delegate: CacheClearable) {
        delegates.add(delegate)
    }

    fun unregister(userManager: UserManager, delegate: CacheClearable) {
        delegates.remove(delegate)
    }
}

/*
 * Takes the shared suspend lock, then returns a guard wrapping it.
 */
package unnamed

class MutexLock {
    val mutex = SuspendLock()

    suspend fun acquire(): LockGuard {
        mutex.acquire()
        return LockGuard(mutex)
    }
}

/*
 * Keyed registry of AutoCloseable values that closes whatever it drops. Replacing a key closes the
 * old value, and after closeAll any value passed to put is closed at once instead of being stored.
 * The volatile flag gives a quick check, and the check is repeated under the lock so that a put
 * racing closeAll either lands in the map before the sweep or is closed.
 */
package app.closeable

class CloseableCache {

    private val lock = Any()
    private val entries = linkedMapOf<String, AutoCloseable>()
    private val closeables = linkedSetOf<AutoCloseable>()

    @Volatile
    private var closed: Boolean = false

    fun put(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeable.closeSafely()
            return
        }

        val previous = synchronized(lock) {
            if (closed) closeable else entries.put(key, closeable)
        }
        // Runs outside the lock. The result is null for a new key, which closes nothing, or it is
        // the new value itself if the cache closed meanwhile.
        previous.closeSafely()
    }

    fun get(key: String): AutoCloseable? {
        return synchronized(lock) {
            entries[key]
        }
    }

    fun closeAll() {
        if (closed) return
        closed = true

        var failure: RuntimeException? = null
        synchronized(lock) {
            for (closeable in entries.values + closeables) {
                try {
                    closeable.closeSafely()
                } catch (e: RuntimeException) {
                    // The first failure is kept and later ones are added to it as suppressed.
                    // Every value is still attempted and both collections are cleared before the
                    // failure is rethrown.
                    failure?.addSuppressed(e) ?: run { failure = e }
                }
            }

            entries.clear()
            closeables.clear()
        }
        failure?.let { throw it }
    }

    /**
     * Any exception from close, even a runtime one, is wrapped in a RuntimeException so that
     * closeAll's catch collects it.
     */
    private fun AutoCloseable?.closeSafely() {
        if (this != null) {
            try {
                close()
            } catch (t: Exception) {
                throw RuntimeException(t)
            }
        }
    }
}

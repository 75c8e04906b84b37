/*
 * RuntimeLoader keeps at most one current prepared runtime, with its state guarded by a mutex.
 * prepareRuntime records its launch token as the newest request and builds the runtime outside the
 * lock. It keeps the result only if no later call has replaced the token in the meantime.
 * releaseRuntime clears and releases a holder only while it is still the current one.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RuntimeLoader(
    private val tag: String,
    private val factory: RuntimeFactory,
) {
    private val mutex = Mutex()

    private var active: PreparedRuntime? = null
    private var current: DataHolder? = null
    private var result: Any? = null

    /// Prepares a runtime for the given playback stage.
    suspend fun prepareRuntime(
        stage: PlaybackAction,
        backgroundKey: RequestParams?,
        launch: Any,
    ): DataHolder? {
        mutex.withLock {
            // The token is compared by reference, so each call needs its own launch object.
            result = launch
        }

        val prepared =
            try {
                // The factory runs without the lock, so a slow creation does not block
                // releaseRuntime or a newer prepareRuntime.
                factory.create(stage, backgroundKey)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                Log2.w(
                    RuntimeLoader::class.java,
                    "[${tag}] Failed to prepare V2 runtime. reason=${error.message}",
                )
                null
            }

        mutex.withLock {
            // A newer request replaced this one while the factory was running.
            if (result !== launch) {
                prepared?.releasable?.release()
                return null
            }

            // When the factory failed, current and active become null.
            val holder = prepared?.let(::DataHolder)
            current = holder
            active = holder?.delegate
            return holder
        }
    }

    /// Releases the currently active stage runtime if it still matches `runtime`.
    suspend fun releaseRuntime(runtime: DataHolder): Boolean {
        val released =
            mutex.withLock {
                // A holder that a later prepareRuntime already replaced returns false and is not
                // released here.
                if (current !== runtime) {
                    false
                } else {
                    current = null
                    active = null
                    true
                }
            }

        if (released) {
            // The release runs after the lock is dropped, once the state has already been cleared.
            runtime.delegate.releasable?.release()
        }
        return released
    }

}

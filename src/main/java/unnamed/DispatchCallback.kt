package unnamed

import kotlinx.coroutines.withContext

/**
 * Bridge handler that ignores its argument and runs [DispatchHost.perform] on the host's own dispatcher.
 */
internal fun DispatchHost.dispatchCallback(): suspend (Any?) -> Any? = {
    withContext(dispatcher) {
        // The argument is ignored; perform runs on the host's dispatcher.
        perform()
    }
}

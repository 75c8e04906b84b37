package unnamed

import kotlin.coroutines.cancellation.CancellationException

class SafeInvokeCoroutine(
    private val kind: Int,
    private val repository: DeviceApi,
    private val target: DeviceInfo,
    private val value: Any?,
) {
    /**
     * Kind 0 fetches, kind 1 submits inline, and any other kind runs the kind 1 path on the
     * background dispatcher; both submit paths return Unit.
     */
    public suspend fun run(): Any? = when (kind) {
        0 -> fetch()
        1 -> {
            repository.store.submit(target, value)
            Unit
        }
        else -> {
            // Runs the submit variant on the background dispatcher
            CoroutineLauncher.runOn(DispatcherDefaults.background) {
                SafeInvokeCoroutine(1, repository, target, value).run()
            }
            Unit
        }
    }

    private suspend fun fetch(): Any? {
        // runCatching captures every throwable; cancellation is rethrown, otherwise the caller gets
        // null and the error is only logged.
        val result = runCatching { repository.store.getOrFetch(target, false) }
        val ex = result.exceptionOrNull()
        if (ex is CancellationException) throw ex
        if (ex != null) {
            val supplier = SwitchingDiagnosticSupplier(target, repository, ex, 9)
            LogHelper.errorLazy(supplier)
        }
        return result.getOrNull()
    }
}

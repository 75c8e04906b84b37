/*
 * Loads items in one of two ways chosen by variant: 0 runs a task through ContextRunner with the
 * phase context's settings store, and any other value calls DownloadContext.processItems.
 */
package unnamed

class ItemsLoaderCoroutine(
    private val _phase: DownloadContext,
    private val items: List<HLSDownloadItem>,
    private val variant: Int
) {
    suspend fun load(): Any? = when (variant) {
        0 -> {
            val context = _phase.context
            val paramStore = SettingsStoreProvider.contextFor(context)
            ContextRunner.run(paramStore, CoroutineTaskLambda(items, null, 10))
        }

        else -> DownloadContext.processItems(_phase, items)
    }
}

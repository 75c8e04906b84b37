/*
 * Looks up the store for key on each call; variant 0 returns its fetch result, and other variants
 * refresh it and return Unit.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class StateFetchCollector(
    val key: StoreKey,
    val fn: String,
    val variant: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (variant) {
        0 -> StoreRegistry.storeFor(key).fetch()
        else -> {
            StoreRegistry.storeFor(key).refresh()
            Unit
        }
    }
}

/*
 * Suspend lambda that calls refresh on its owner; the scope and variant are not used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class DeviceRefreshAction(
    val owner: CameraSessionWrapper,
    val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.refresh()
    }
}

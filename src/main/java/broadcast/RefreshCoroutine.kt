/*
 * A suspending block that calls BroadcastClient.refresh inside a coroutine scope.
 */
package broadcast

import kotlinx.coroutines.CoroutineScope

internal val refreshBroadcast: suspend CoroutineScope.() -> Unit = {
    BroadcastClient.refresh()
}

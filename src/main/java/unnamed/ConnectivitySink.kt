package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the connection types last reported by the Flutter side for the native code to read.
 */
object ConnectivitySink {
    private val state = MutableStateFlow<Set<ConnectivityCode>>(emptySet())
    val codes: StateFlow<Set<ConnectivityCode>> get() = state

    /** An empty set, or one holding none, counts as offline. */
    val isOffline: Boolean get() = state.value.isEmpty() || ConnectivityCode.none in state.value

    fun publish(codes: Set<ConnectivityCode>) {
        state.value = codes
    }
}

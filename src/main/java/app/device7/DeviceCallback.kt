package app.device7

fun interface DeviceCallback {
    /**
     * Suspending handler for a new device list.
     */
    suspend fun execute(snapshot: Snapshot)
}

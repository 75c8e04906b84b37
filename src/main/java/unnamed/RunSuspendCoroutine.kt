/*
 * Two SmartHomeService suspend hooks: one collects flowSmartHomeCoroutine, the other starts
 * connFlow as a ConnectionMonitor.
 */
package unnamed

internal suspend fun SmartHomeService.onStart() {
    CoroutineLauncher.collect(flowSmartHomeCoroutine, EventCollector(2, null, 4))
}

internal suspend fun SmartHomeService.runFlowCollector() {
    (connFlow as ConnectionMonitor).start()
}

/*
 * Runs one device task chosen by caseIndex. Cases 0, 2, 4 and 6 cast `it` to a map and pass it to
 * readProperty, writeProperty, sendCommand or readProperties on handler. The odd cases and any
 * other index rerun the preceding even case under handler.ioScope.
 */
package unnamed

import kotlinx.coroutines.withContext

internal class DeviceTaskLambda(private val handler: DeviceTaskHandler, private val it: Any?, private val caseIndex: Int) {
    suspend fun execute(): Any? = when (caseIndex) {
        0 -> handler.readProperty(it as Map<*, *>)
        1 -> withContext(handler.ioScope) {
                DeviceTaskLambda(handler, it, 0).execute()
            }
        2 -> handler.writeProperty(it as Map<*, *>)
        3 -> withContext(handler.ioScope) {
                DeviceTaskLambda(handler, it, 2).execute()
            }
        4 -> handler.sendCommand(it as Map<*, *>)
        5 -> withContext(handler.ioScope) {
                DeviceTaskLambda(handler, it, 4).execute()
            }
        6 -> handler.readProperties(it as Map<*, *>)
        else -> withContext(handler.ioScope) {
                DeviceTaskLambda(handler, it, 6).execute()
            }
    }
}

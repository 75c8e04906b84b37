/*
 * Receives device manager events; as a fun interface it accepts lambdas.
 */
package devicemanager

import app.device2.DeviceManagerEvent

fun interface DeviceManagerListener {
    fun onEvent(event: DeviceManagerEvent)
}

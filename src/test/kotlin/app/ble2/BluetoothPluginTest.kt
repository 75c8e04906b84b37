/*
 * Checks nv_ble_bluetooth_manager against Robolectric's Bluetooth adapter. It reads the adapter's
 * enabled state. Once listening, a state broadcast becomes an event, and after stopListenBluetooth
 * no event follows.
 */
package app.ble2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothPluginTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Keeps only the reply's last word, such as true, false or null.
     */
    private fun call(method: String) = host.call("nv_ble_bluetooth_manager", method, null).substringAfterLast(' ')

    /**
     * Sends the state-change broadcast, then waits up to 3 s for a new host line. It returns
     * either way, so a broadcast without an event just costs the wait.
     */
    private fun broadcast(state: Int) {
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        val end = System.currentTimeMillis() + 3000
        val before = lines.size
        while (lines.size == before && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(5) }
    }

    @Test
    fun reportsAdapterStateAndItsChanges() {
        // The shadow adapter starts disabled.
        assertEquals("false", call("isBluetoothEnable"))
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        assertEquals("true", call("isBluetoothEnable"))

        assertEquals("null", call("startListenBluetooth"))
        broadcast(BluetoothAdapter.STATE_TURNING_OFF)
        broadcast(BluetoothAdapter.STATE_OFF)
        // Only STATE_OFF produced an event. STATE_TURNING_OFF added none.
        assertEquals(listOf("EVENT nv_ble_bluetooth_manager_event false"), lines.filter { it.startsWith("EVENT nv_ble") })

        assertEquals("null", call("stopListenBluetooth"))
        broadcast(BluetoothAdapter.STATE_ON)
        // After stopping, STATE_ON gives no true event.
        assertTrue(lines.none { it.endsWith("_event true") })
    }
}

package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import sdk.SdkCore

/**
 * Watches the Bluetooth adapter: reports whether it is on, and tells one listener each time it
 * turns on or off.
 */
class AppleReceiptRequest {
    private val context: Context? get() = SdkCore.context
    private var receiver: BroadcastReceiver? = null

    fun isBluetoothEnabled(): Boolean {
        val manager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return manager?.adapter?.isEnabled == true
    }

    /**
     * Replaces the listener set earlier; only the settled states ON and OFF are reported.
     */
    fun setListener(listener: (Boolean) -> Unit) {
        stopListening()
        val stateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> listener(true)
                    BluetoothAdapter.STATE_OFF -> listener(false)
                }
            }
        }
        context?.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        receiver = stateReceiver
    }

    fun stopListening() {
        receiver?.let { context?.unregisterReceiver(it) }
        receiver = null
    }
}

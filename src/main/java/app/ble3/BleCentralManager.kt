/*
 * Wraps the Android Bluetooth LE scanner and adapter broadcasts into a central that finds
 * peripherals, keeps them by address and reports both discoveries and power-state changes to
 * registered ScanListener delegates. startScan builds service-UUID filters and settings, stops any
 * earlier scan and then scans with scanCallback. That callback filters results by the stored name
 * prefix and then creates or refreshes BlePeripheral entries. A broadcast receiver, registered at
 * construction, maps adapter states to BleState through updateState, which notifies delegates only
 * on a change. Power-off disconnects and drops every known peripheral. An optional coroutine timer
 * ends the scan after a given number of seconds.
 */
package app.ble3

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import logging.Logger
import java.util.UUID
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
internal class BleCentralManager(private val application: Application) : BleCentral {
    private val bluetoothManager = application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Callbacks iterate over a toList copy, so a delegate added from inside a callback does not
     * disturb the loop.
     */
    private val delegates = mutableSetOf<ScanListener>()
    /**
     * Starts as Unknown, so the first real adapter state that arrives always counts as a change
     * and is reported.
     */
    private var state: BleState = BleState.Unknown
    /**
     * Keyed by device address; entries stay until the adapter reports STATE_OFF.
     */
    private val devices = mutableMapOf<String, BlePeripheral>()
    /**
     * Set by startScan and cleared by stopScan and by most scan failures, which can run on other
     * threads.
     */
    @Volatile
    private var scanning = false
    /**
     * Null means no name filtering; onScanResult reads it for every result.
     */
    @Volatile
    private var namePrefix: String? = null
    /**
     * Holds at most one pending timer, which is cancelled whenever a new scan or timer starts.
     */
    private var timeoutJob: Job? = null

    // Scanner callback
    @SuppressLint("MissingPermission")
    private val scanCallback = object : ScanCallback() {
        // Every code except ALREADY_STARTED clears scanning, because in that case a scan is still
        // running.
        override fun onScanFailed(errorCode: Int) {
            when (errorCode) {
                SCAN_FAILED_ALREADY_STARTED -> Logger.warning("Ble scanning already started.", tag = this::class.simpleName)
                SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                    scanning = false
                    Logger.error("Ble scanning application registration failed.", tag = this::class.simpleName)
                }
                SCAN_FAILED_INTERNAL_ERROR -> {
                    scanning = false
                    Logger.error("Ble scanning internal error.", tag = this::class.simpleName)
                }
                SCAN_FAILED_FEATURE_UNSUPPORTED -> {
                    scanning = false
                    Logger.error("Ble scanning feature is not supported.", tag = this::class.simpleName)
                    // The only failure that also changes the reported BleState.
                    updateState(BleState.Unsupported)
                }
                SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> {
                    scanning = false
                    Logger.error("Ble scanning out of hardware resources.", tag = this::class.simpleName)
                }
                SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> {
                    scanning = false
                    Logger.error("Ble scanning too frequently.", tag = this::class.simpleName)
                }
            }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            // On API 31 and above, results are ignored until BLUETOOTH_CONNECT is granted, because
            // reading the device name depends on it.
            if (result != null && hasConnectPermission()) {
                val identifier = result.device.address.toString()
                // Falls back to the name in the advertisement when the device has no cached name.
                val name = result.device.name ?: result.scanRecord?.deviceName
                Logger.debug("Discovered name: ${name} peripheral: $identifier prefix:" + namePrefix, tag = this::class.simpleName)
                val prefix = namePrefix
                // With a prefix set, unnamed devices are dropped; for example, prefix "AB" keeps
                // "AB-1" and rejects "XY" or a null name.
                if (prefix != null && (name == null || !name.startsWith(prefix))) return
                // On the first sighting of an address, a peripheral is built with its initial RSSI
                // and announced.
                if (devices.containsKey(identifier).not()) {
                    val peripheral = BlePeripheral(
                        application = application,
                        native = result.device,
                        rssi = result.rssi
                    )
                    devices[identifier] = peripheral
                    delegates.toList().forEach {
                        it.onPeripheralDiscovered(
                            this@BleCentralManager,
                            peripheral
                        )
                    }
                } else {
                    // On a repeat sighting, the stored peripheral gets the new RSSI and is
                    // announced again. With CALLBACK_TYPE_ALL_MATCHES, this can happen on every
                    // advertisement.
                    devices[identifier]?.let {
                        delegates.toList().forEach { delegate ->
                            it.updateRssi(result.rssi)
                            delegate.onPeripheralDiscovered(
                                this@BleCentralManager,
                                it
                            )
                        }
                    }
                }
            }
        }
    }

    // Receiver for listening to ble state changes.
    private val stateReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when {
                intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // If the extra is missing, ERROR is returned, which matches no branch, so the
                    // broadcast is ignored.
                    val bluetoothState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    Logger.debug("Received ble state changed broadcast: " + bluetoothState, tag = this::class.simpleName)
                    when (bluetoothState) {
                        // Each peripheral is disconnected and then forgotten, so a later scan
                        // builds fresh objects.
                        BluetoothAdapter.STATE_OFF -> {
                            updateState(BleState.PowerOff)
                            devices.forEach {
                                it.value.disconnect()
                            }
                            devices.clear()
                        }
                        BluetoothAdapter.STATE_ON -> updateState(BleState.PowerOn)
                        // Transitional adapter states are all reported as Resetting.
                        BluetoothAdapter.STATE_CONNECTING, BluetoothAdapter.STATE_DISCONNECTING,
                        BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_TURNING_OFF -> {
                            updateState(BleState.Resetting)
                        }
                    }
                }
            }
        }
    }

    init {
        // Registered once at construction, so state changes are tracked even when no scan is
        // running.
        application.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /* * *
     * Public functions
     * */

    override fun addDelegate(delegate: ScanListener) {
        delegates.add(delegate)
    }

    /**
     * Identifiers not seen in discovery are silently ignored.
     */
    override fun connect(identifier: String) {
        devices[identifier]?.connect()
    }

    @SuppressLint("MissingPermission")
    override fun startScan(namePrefix: String?, timeout: Int?, targetDeviceServices: List<String>) {
        // Without scan permission, the call returns before changing any state or the running scan.
        if (hasScanPermission().not()) return
        // Only 36-character strings (8-4-4-4-12 hex groups with hyphens) become service filters.
        // An empty list yields no filters, so every device is reported.
        val filters = targetDeviceServices
            .filter { it.length == 36 }
            .map {
                ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid(UUID.fromString(it)))
                    .build()
            }
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .apply {
                setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                setMatchMode(ScanSettings.MATCH_MODE_STICKY)
                val adapter = bluetoothManager.adapter
                // A report delay of 0 delivers results one by one instead of in batches.
                if (adapter != null && adapter.isOffloadedScanBatchingSupported) {
                    setReportDelay(0)
                }
            }
            .build()

        // Stops any scan that is already using scanCallback, so only one scan is active at a time.
        stopScan()
        timeoutJob?.cancel()
        scanning = true
        // This must come after stopScan, which resets namePrefix to null.
        this.namePrefix = namePrefix
        bluetoothManager.adapter.bluetoothLeScanner?.startScan(
            /* filters = */ filters,
            /* settings = */ settings,
            /* callback = */ scanCallback
        )
        // A null, zero or negative timeout leaves the scan running until stopScan is called.
        if (timeout != null && timeout > 0) {
            startScanTimeout(timeout)
        }
    }

    @SuppressLint("MissingPermission")
    override fun stopScan() {
        // The local flags are cleared even without permission; only the native scanner call needs
        // it.
        scanning = false
        namePrefix = null
        if (hasScanPermission()) {
            bluetoothManager.adapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    override fun disconnect(identifier: String) {
        devices[identifier]?.disconnect()
    }

    /* * *
     * Private functions
     * */

    private fun hasConnectPermission(): Boolean {
        // Below API 31 these runtime permissions do not exist, so the check passes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    private fun hasScanPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun startScanTimeout(seconds: Int) {
        timeoutJob?.cancel()
        // For example, seconds = 10 waits 10000 ms on the Default dispatcher and then calls
        // stopScan.
        timeoutJob = GlobalScope.launch(Dispatchers.Default) {
            try {
                delay(seconds * 1000L)
                stopScan()
            } catch (e: Throwable) {
                Logger.error("runTimeout exception: " + e.message, tag = this::class.simpleName)
            }
        }
    }

    private fun updateState(newState: BleState) {
        // The change is computed before assignment, so repeated identical broadcasts, such as two
        // STATE_ON, notify delegates only once.
        val changed = state != newState
        state = newState
        if (changed) {
            delegates.toList().forEach {
                it.onStateChanged(newState)
            }
        }
    }
}

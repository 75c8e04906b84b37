/*
 * Wraps one Android BluetoothDevice as a peripheral and drives its GATT link through a single
 * callback object. connect opens the link; when the stored MTU still holds the 0x0215 marker, an
 * MTU request is sent first, and connected is only reported after onMtuChanged. Discovered
 * services are cached by UUID and handed to delegates, and their characteristics are filled in
 * later by discoverCharacteristics. Writes and notification setup take different platform calls
 * below and from API 33, and incoming notifications are passed to every registered delegate.
 */
package app.ble3

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import android.util.Log
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 蓝牙设备
 */
@SuppressLint("MissingPermission")
class BlePeripheral(
    private val application: Application,
    private val native: BluetoothDevice,
    private var rssi: Int
) : BlePeripheral2 {

    private var connected = false
    /**
     * Set by connect and cleared by disconnect and by every connection-state callback, so a second
     * connect is refused while the first is pending.
     */
    private var connecting = false
    /**
     * While mtu equals 0x0215, a connect triggers an MTU request; after onMtuChanged it holds the
     * reported value minus 3, and both disconnect paths put the marker back.
     */
    private var mtu = 0x0215
    private var serviceCount = 0
    private var gatt: BluetoothGatt? = null
    /**
     * Keyed by service UUID string and kept in discovery order; nothing in this class clears it,
     * so entries survive a reconnect.
     */
    private val services = linkedMapOf<String, GattService>()
    /**
     * Every notification loop iterates over a toList copy, so a delegate can add or remove itself
     * during a callback.
     */
    private val delegates = mutableSetOf<PeripheralCallback>()
    private val gattCallback = object : BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.d(
                this::class.simpleName, "Peripheral changed status from $status to $newState"
            )
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // Example: on the first connect, mtu is still 0x0215, so requestMtu runs and
                    // connected waits for onMtuChanged. If setMtu had already changed the value,
                    // connected is reported here at once.
                    if (0x0215 == getMtu()) {
                        /* 默認需求更改會MTU */
                        GlobalScope.launch(Dispatchers.IO) {
                            gatt.requestMtu(getMtu())
                        }
                    } else {
                        setConnectedState(true)
                    }
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    setMtu(0x0215)
                    setConnectedState(false)
                }
            }
            // Runs for every new state, including those neither branch handles, so connecting is
            // cleared even while connected is still false on the MTU path.
            setConnecting(false)
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            Logger.infoLazy {
                "onMtuChanged status: $status, mtu: $mtu"
            }
            /* 修改master給到的mtu */
            setMtu(mtu - 3)
            // On the MTU-request path, this is where delegates first get onConnected.
            setConnectedState(true)
        }

        // Value-less overload: it reads the bytes from the characteristic itself and returns early
        // if the characteristic or its value is null.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            Log.d(this::class.simpleName, "Changed characteristic ${characteristic?.uuid}")
            val value = characteristic?.value ?: return
            // Each byte is printed as unsigned two-digit hex, so -1 shows as 0xff.
            Logger.debug(
                "Received data from characteristic(${characteristic.uuid}). size: ${value.size}" +
                        "\n data -> ${
                            value.joinToString(",") { "0x${it.toUByte().toString(16).padStart(2, '0')}" }
                        }",
                tag = this::class.simpleName
            )
            delegates.toList().forEach {
                it.onCharacteristicValue(this@BlePeripheral, value)
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            Log.i(this::class.simpleName, "Write data to characteristic(${characteristic?.uuid}). status: $status")
        }

        // Overload that receives the value as a parameter (API 33 and later), passed to delegates
        // the same way.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            Logger.debug(
                "Received data from characteristic(${characteristic.uuid}). size: ${value.size}" +
                        "\n data -> ${
                            value.joinToString(",") { "0x${it.toUByte().toString(16).padStart(2, '0')}" }
                        }",
                tag = this::class.simpleName
            )
            delegates.toList().forEach {
                it.onCharacteristicValue(this@BlePeripheral, value)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            Log.i(
                this::class.simpleName,
                "Discovered the service of peripheral ${native.name} (${native.address}). status: $status"
            )
            // Only a successful discovery fills the map. Known UUIDs are skipped, so a repeat
            // discovery keeps the existing GattService objects and their characteristic handles.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.services.forEach { service ->
                    Log.i(this::class.simpleName, "Service ${service.uuid}")
                    val serviceUUID = service.uuid.toString()
                    if (!services.containsKey(serviceUUID)) {
                        services[serviceUUID] = GattService(service)
                    }
                }
            }
            // Delegates hear about failures too, through the false success flag.
            delegates.toList().forEach {
                it.onServicesDiscovered(this@BlePeripheral, status == BluetoothGatt.GATT_SUCCESS)
            }
        }
    }

    override fun getIdentifier(): String {
        return native.address.toString()
    }

    override fun getName(): String? {
        return native.name
    }

    override fun getServiceList(): List<BleService> {
        return services.values.toList()
    }

    override fun isConnected(): Boolean {
        return connected
    }

    override fun getMtu(): Int {
        return mtu
    }

    override fun addDelegate(delegate: PeripheralCallback) {
        delegates.add(delegate)
    }

    /**
     * Refused while connected or connecting. Any previous BluetoothGatt is closed first, so only
     * the newest one receives callbacks; autoConnect is false.
     */
    override fun connect(): Boolean {
        if (isConnected() || isConnecting()) {
            return false
        }
        setConnecting(true)
        gatt?.close()
        gatt = native.connectGatt(application, false, gattCallback)
        return true
    }

    override fun write(
        data: ByteArray,
        characteristic: BleCharacteristic,
        writeType: WriteType
    ): Boolean {
        // Only GattCharacteristicHandle instances carry a platform characteristic; any other
        // BleCharacteristic is rejected with false.
        if (characteristic !is GattCharacteristicHandle) {
            return false
        }
        Logger.debug(
            "Write data to characteristic(${characteristic.getUuid()}). size: ${data.size}" +
                    "\n data -> ${
                        data.joinToString(",") { "0x${it.toUByte().toString(16).padStart(2, '0')}" }
                    }",
            tag = this::class.simpleName
        )
        // From API 33 the value and write type are passed to writeCharacteristic directly
        if (Build.VERSION.SDK_INT >= 33) {
            // On this path writeCharacteristic returns a status code, and 0 counts as success; a
            // null gatt also yields false.
            return gatt?.writeCharacteristic(
                characteristic.characteristic,
                data,
                writeType.asType()
            ) == 0
        } else {
            // Value and write type are stored on the shared platform characteristic before the
            // write reads them.
            characteristic.characteristic.setValue(data)
            characteristic.characteristic.setWriteType(writeType.asType())
            return gatt?.writeCharacteristic(characteristic.characteristic) == true
        }
    }


    override fun disconnect(): Boolean {
        setConnecting(false)
        setMtu(0x0215)
        gatt?.let {
            it.disconnect()
            it.close()
        }
        // gatt is nulled before setConnectedState, so delegates receive onDisconnected with true
        // here. A link loss reported by the callback arrives with false, because gatt is still set
        // then.
        gatt = null
        setConnectedState(false)
        return true
    }

    override fun setMtu(mtu: Int) {
        this.mtu = mtu
    }

    override fun getServiceCount(): Int = serviceCount

    override fun setServiceCount(count: Int) {
        serviceCount = count
    }

    override fun discoverServices(): Boolean {
        // True only means the request was started; discoverServices' own result is ignored, and
        // the outcome arrives through onServicesDiscovered.
        val gatt = this.gatt ?: return false
        gatt.discoverServices()
        return true
    }

    override fun removeDelegate(delegate: PeripheralCallback) {
        delegates.remove(delegate)
    }

    override fun discoverCharacteristics(service: BleService): Boolean {
        if (service !is GattService) return false
        // Reads the characteristics the platform already holds for the discovered service, with no
        // GATT round trip. Delegates are called synchronously before true is returned.
        val characteristicList = service.getService().characteristics
        if (characteristicList.isEmpty()) {
            return false
        }
        service.addCharacteristics(characteristicList)
        delegates.toList().forEach { callback ->
            callback.onCharacteristicsDiscovered(this, service)
        }
        return true
    }

    override fun setNotify(
        characteristic: BleCharacteristic,
        enabled: Boolean
    ): Boolean {
        if (characteristic !is GattCharacteristicHandle) {
            return false
        }
        var result = false
        // The result reflects only the local registration. The descriptor write below does not
        // affect it, and a characteristic without that descriptor still returns true.
        if (true == gatt?.setCharacteristicNotification(characteristic.characteristic, enabled)) {
            result = true
        }
        if (!result) return result
        // The client configuration descriptor (0x2902) receives the enable or disable value.
        val descriptorValue = if (enabled) {
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        } else {
            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        }
        characteristic.characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))?.let { descriptor ->
            if (Build.VERSION.SDK_INT >= 33) {
                gatt?.writeDescriptor(
                    descriptor,
                    descriptorValue
                )
            } else {
                descriptor.setValue(descriptorValue)
                gatt?.writeDescriptor(descriptor)
            }
        }
        return result
    }

    private fun setConnectedState(connected: Boolean) {
        Logger.debugLazy {
            "Peripheral connected state: $connected"
        }

        // Compared before assigning, so delegates are told only on a real change and repeated
        // calls stay silent.
        var changed = (isConnected() != connected)

        this.connected = connected

        if (changed) {
            delegates.toList().forEach {
                if (connected) {
                    it.onConnected(this)
                } else {
                    // The second argument is true when gatt was cleared, which is the disconnect()
                    // path.
                    it.onDisconnected(this, gatt == null)
                }
            }
        }

    }

    fun isConnecting(): Boolean {
        return connecting
    }

    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    fun updateRssi(rssi: Int) {
        this.rssi = rssi
    }
}

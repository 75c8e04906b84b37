/*
 * Declares the device messaging surface: one-shot sends, awaited command replies, reply channels
 * opened per message or command, shadow state reads and writes, listener registration and device
 * list sync.
 */
package app.device4

import app.iot.aws.ClientId
import devices2.RawDeviceInfo
import iot.packets.Command
import iot.packets.IoTMessage
import iot.shadow.ShadowDocument
import kotlinx.coroutines.channels.Channel

/**
 * Sends messages to devices and hands their replies and shadow updates back. Unless given, a send
 * waits 30 seconds and a shadow listener hears every device.
 */
interface DeviceMessageSender {

    /**
     * The default 30000 is the 30 seconds named above, so timeouts are in milliseconds.
     */
    suspend fun sendMessage(device: DeviceInfo, message: IoTMessage, timeout: Long = 30000L)

    fun registerShadowUpdate(listener: StateListener, serialNumber: String? = null)

    fun addListener(receiver: CallbackHandler)

    suspend fun addChannel(device: DeviceInfo, message: IoTMessage): Channel<IoTMessage>

    /**
     * Either addChannel overload returns a Channel<IoTMessage>, the type removeChannel takes back.
     */
    suspend fun addChannel(device: DeviceInfo, command: Command): Channel<IoTMessage>

    suspend fun removeChannel(channel: Channel<IoTMessage>)

    suspend fun awaitResponse(device: DeviceInfo, command: Command, timeout: Long): IoTMessage?

    suspend fun connectDevice(device: DeviceInfo)

    suspend fun sendDeviceMessage(device: DeviceInfo, command: Command, timeout: Long)

    suspend fun updateDeviceState(device: DeviceInfo, deviceState: ShadowDocument): ShadowDocument?

    suspend fun getDeviceState(device: DeviceInfo): ShadowDocument?

    fun createClientId(userId: Int, region: String, groupId: Int): ClientId

    /**
     * Answers with one Boolean for the whole list rather than a result per device.
     */
    suspend fun syncDevices(devices: List<RawDeviceInfo>): Boolean
}

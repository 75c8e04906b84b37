package app.iot.aws

import app.device4.CallbackHandler
import app.device4.DeviceInfo
import app.device4.StateListener
import app.device6.MqttClient
import iot.packets.IoTMessage
import kotlinx.coroutines.channels.Channel
import shadow.client.ShadowClient
import java.util.concurrent.ConcurrentHashMap

/** A reply channel and the ids of the messages already delivered to it. */
class ConfigHolder(val channel: Channel<IoTMessage>) {
    val messageIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

/** What AwsIotManager keeps between calls: clients, reply channels, waiters and listeners. */
internal object IotState {
    val mqttClients = ConcurrentHashMap<String, MqttClient>()
    val dataClients = ConcurrentHashMap<String, ShadowClient>()
    val channels = ConcurrentHashMap<String, ConfigHolder>()
    val replies = ConcurrentHashMap<String, IoTMessage>()
    val pendingKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val receivers = ConcurrentHashMap<String, HashSet<StateListener>>()
    val callbackHandlers: MutableSet<CallbackHandler> = ConcurrentHashMap.newKeySet()
    val groupIds = ConcurrentHashMap<String, Int>()
    var deviceListHash: String? = null

    /** One MQTT client serves every device of a region and group (its id names both). */
    fun deviceKey(device: DeviceInfo): String = "${device.region}_${device.groupId}"

    /** Shadow clients differ also by ownership, which picks the credentials they sign with. */
    fun clientKey(device: DeviceInfo): String = "${deviceKey(device)}_${device.isOwner}"
}

/*
 * Manages one MQTT client and one shadow client per device key, and routes every incoming MQTT
 * message to the right consumer. syncDevices and connectDevice create the clients and store them
 * in IotState. Clients connect in the background, and onStateChanged subscribes to the user's
 * topics once a client is connected. Requests are published through sendAndAwaitResponse, which
 * polls until the device's client is connected. onMessageReceived then hands each reply to a
 * response channel, a waiting caller, a shadow listener or a callback handler. The client maps and
 * the device-list hash are guarded by mutex, and channel delivery is serialized by messageLock.
 */
package app.iot.aws

import app.auth.CacheClearable
import app.auth.CacheRegistry
import app.auth.LoginStateKey
import app.coroutines.AppDispatchers
import aws.credentials.CredentialsConfig
import aws.credentials.createCredentialsProvider
import app.device4.CallbackHandler
import app.device4.DeviceInfo
import app.device4.toDeviceInfo
import app.device4.DeviceMessageSender
import app.device4.DeviceStateException
import app.device4.StateListener
import app.device4.ValueParser
import app.iot.aws.ClientId
import app.device6.ConnectionState
import app.device6.MessageCallback
import app.device6.MqttClient
import app.device6.QualityOfService
import app.device6.StatusListener
import app.iot.IoTMessageDecoder
import app.iot.ShadowUpdateDecoder
import app.iot.command.SensorStatusResponse
import app.iot.command.describeTopicOf
import app.iot.command.isDescribeTopic
import iot.lullaby.LullabyPlayState
import obsavio.MqttClientFactory
import obsavio.create
import app.bratetec.ShadowClientFactory
import app.bratetec.createShadowClient
import sdk.SdkCore
import encoding.ByteEncoder
import app.value.convert.defaultJson
import devices2.RawDeviceInfo
import iot.packets.Command
import iot.packets.IoTMessage
import iot.packets.MessageDirection
import iot.shadow.BrateTecUpdateMessage
import iot.shadow.ShadowDocument
import logging.Logger
import minerix.MediaType
import minerix.StsCredentialCache
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.Base64
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object AwsIotManager : DeviceMessageSender, CacheClearable, StatusListener,
    MessageCallback {

    /**
     * A pool of five threads that runs client connection and the subscriptions made after each
     * connect.
     */
    private val dispatcher = newFixedThreadPoolContext(5, "sample.iot.aws")

    /**
     * Lenient parser used only to render shadow-update payloads for the log.
     */
    private val json = Json {
        isLenient = true
    }

    /**
     * Guards reads and writes of mqttClients, dataClients and deviceListHash within this object.
     * It is never held across connect or disconnect calls.
     */
    private val mutex = Mutex()

    /**
     * Makes the channel lookup and the duplicate-id check in onMessageReceived atomic when
     * callbacks arrive concurrently.
     */
    private val messageLock = ReentrantLock()

    override fun onLoginSuccess() {

    }

    init {
        // Registering here is what lets cache-clear events reach clearCache.
        CacheRegistry.register(SdkCore.repository, this)
    }

    /**
     * 添加回调处理器
     */
    override fun addListener(receiver: CallbackHandler) {
        // Handlers registered here receive the play states parsed from music_status messages.
        IotState.callbackHandlers.add(receiver)
    }

    //==================== Sending & receiving MQTT messages methods ====================

    /**
     * 创建IOT会话通道，用以接收设备回复的所有reply to消息
     *
     * @param device 设备信息
     * @param message 请求消息
     */
    override suspend fun addChannel(
        device: DeviceInfo,
        message: IoTMessage
    ): Channel<IoTMessage> {
        // Capacity 100. Once the buffer is full, further deliveries suspend inside the coroutines
        // launched by onMessageReceived rather than on the MQTT callback.
        val channel = Channel<IoTMessage>(100)
        // Registered before publishing, so a reply that arrives immediately still finds its
        // channel. Replies carry this messageId in their replyTo.
        IotState.channels[message.messageId] = ConfigHolder(channel)
        Logger.debug("add channel: key=[${message.messageId}]", tag = AwsIotManager::class.simpleName)
        try {
            // If publishing fails or times out (DeviceStateException), the channel is closed and
            // unregistered before the error is rethrown, so no orphan entry remains.
            sendMessage(device, message)
        } catch (e: Throwable) {
            removeChannel(channel)
            throw e
        }
        return channel
    }

    override suspend fun addChannel(
        device: DeviceInfo,
        command: Command
    ): Channel<IoTMessage> {
        return addChannel(device, command.toPacket())
    }

    override suspend fun awaitResponse(
        device: DeviceInfo,
        command: Command,
        timeout: Long
    ): IoTMessage? {
        // Passes registered = true so the call waits for a reply. The result is null only when
        // publish reported failure and no reply was stored.
        return sendAndAwaitResponse(device, command.toPacket(), timeout, true)
    }

    /**
     * 发送请求同步获取MQTT消息返回结果，由于MQTT也是异步返回所以在这里也是异步等待，不存在同步请求的情况。
     *
     * @param device 设备信息
     * @param message 请求消息
     * @param timeout 超时时间
     */
    private suspend fun sendAndAwaitResponse(
        device: DeviceInfo,
        message: IoTMessage,
        timeout: Long,
        registered: Boolean
    ): IoTMessage? {
        // Rejected before any key is registered, so nothing needs cleaning up.
        require(timeout > 0) { "The parameter timeout must be greater than 0." }

        // Describe responses are matched by a key derived from the topic, not by replyTo.
        // onMessageReceived stores them under response.describeTopicOf(), so both sides must
        // derive the same key.
        val key = if (message.topic.isDescribeTopic()) {
            message.describeTopicOf()
        } else {
            message.messageId
        }
        if (registered) {
            // A pending key tells onMessageReceived to keep the reply rather than log it as no
            // longer useful. It is added before publishing so that an early reply is not lost.
            IotState.pendingKeys.add(key)
        }

        var client: MqttClient? = null
        var clientState: ConnectionState? = null
        var messageSent = false
        return try {
            // One timeout covers both the wait for a connected client and the wait for the reply.
            withTimeout(timeout) {
                while (true) {
                    mutex.withLock {
                        // The client is looked up on every pass because ensureMqttClient or
                        // disconnectAll may replace or clear it. With no client for the device,
                        // the loop polls until the timeout.
                        client = IotState.mqttClients[IotState.deviceKey(device)]
                    }
                    clientState = client?.state
                    if (clientState == ConnectionState.Connected) {
                        break
                    }
                    delay(20)
                }
                // The loop above exits only on Connected, so client is set here. A false return
                // from publish skips the wait for a reply.
                messageSent = client?.publish(message, QualityOfService.MessageDeliveryAttemptedAtMostOnce) ?: false
                // 等待
                while (true) {
                    // Stops when publish failed, when the caller is not waiting (sendMessage,
                    // sendDeviceMessage), or once a reply is stored. In the non-waiting cases the
                    // result is usually null.
                    if (!messageSent || !registered || IotState.replies.containsKey(key)) {
                        break
                    }
                    delay(2)
                }
                IotState.replies[key]
            }
        } catch (e: Exception) {
            Logger.errorLazy {
                "clientState:$clientState, messageSent:$messageSent, timeoutMs:$timeout" +
                ", error:${e.stackTraceToString()}"
            }
            // Only the timeout becomes DeviceStateException. Other failures, including
            // cancellation of the caller, are rethrown unchanged.
            if (e is TimeoutCancellationException) {
                throw DeviceStateException()
            } else {
                throw e
            }
        } finally {
            // Runs on every exit path. A reply arriving after this point finds no pending key and
            // is dropped with a warning.
            IotState.pendingKeys.remove(key)
            IotState.replies.remove(key)
        }
    }

    override suspend fun sendMessage(device: DeviceInfo, message: IoTMessage, timeout: Long) {
        // Publishes without waiting for a reply. It still throws DeviceStateException if no
        // connected client appears within the timeout.
        sendAndAwaitResponse(device, message, timeout, false)
    }

    override fun registerShadowUpdate(
        listener: StateListener,
        serialNumber: String?
    ) {
        // A null serial number registers the listener for every device. onMessageReceived merges
        // that shared set with each device's own set.
        val key = serialNumber ?: "all_device_receiver"
        // Builds a fresh set and replaces the stored one instead of mutating it, so a set already
        // read by onMessageReceived is not changed while it is iterated. Adding the same listener
        // twice keeps one entry.
        val listeners = HashSet(IotState.receivers[key] ?: HashSet())
        listeners.add(listener)
        IotState.receivers[key] = listeners
    }

    //==================== MQTT client initialization methods ====================

    /**
     * 初始化IOT客户端
     *
     * @param device 设备信息
     */
    override suspend fun connectDevice(device: DeviceInfo) {
        // force = true disconnects and replaces any existing client for this device key.
        ensureMqttClient(device, IotState.deviceKey(device), true)
    }

    /**
     * 代表当前用户发送指令到设备
     *
     * @param device 设备信息
     * @param command 指令信息
     */
    override suspend fun sendDeviceMessage(device: DeviceInfo, command: Command, timeout: Long) {
        // Fire-and-forget, like sendMessage: the reply is not awaited.
        sendAndAwaitResponse(device, command.toPacket(), timeout, false)
    }

    /**
     * 设备状态接口
     *
     * @param device 设备信息
     * @param deviceState 设备状态
     * @return 更新后的状态
     */
    override suspend fun updateDeviceState(device: DeviceInfo, deviceState: ShadowDocument)
            : ShadowDocument? {
        // Returns null until a shadow client has been stored for this device's client key, for
        // example by syncDevices.
        val shadowClient = IotState.dataClients[IotState.clientKey(device)] ?: return null
        return shadowClient.updateShadow(device.serialNumber, deviceState)
    }

    override suspend fun getDeviceState(device: DeviceInfo): ShadowDocument? {
        val shadowClient = IotState.dataClients[IotState.clientKey(device)] ?: return null
        return shadowClient.getShadow(device.serialNumber)
    }

    override fun clearCache(reason: LoginStateKey.LogoutReason) {
        // Runs asynchronously, so the caller returns before the disconnect finishes. Resetting the
        // hash to null forces the next syncDevices to see a change, because the computed hash is
        // never null.
        GlobalScope.launch {
            disconnectAll()
            mutex.withLock {
                IotState.deviceListHash = null
            }
        }
    }

    override fun onMessageReceived(clientId: ClientId, message: IoTMessage) {
        val tag = AwsIotManager::class.simpleName
        // Messages are dispatched in this order: shadow updates, describe responses, music_status,
        // and finally replies correlated by replyTo.
        if (message.topic.contains("shadow_update_document")) {
            // The serial number is the first path segment; a topic starting with "SN1/" yields
            // "SN1".
            val serialNumber = message.topic.split("/").first()
            Logger.info(
                "Shadow of $serialNumber updated. " +
                "clientId: ${clientId.id}, messageId:${message.messageId}, msg:" +
                json.encodeToString(message.payload),
                tag = tag
            )
            try {
                // The decoder receives the type's simple name. A null result skips notification,
                // and a value of another type fails the cast, which is caught and logged below.
                val messageStr = BrateTecUpdateMessage::class.simpleName?.let {
                    ShadowUpdateDecoder.decode(message, it)
                } as BrateTecUpdateMessage?
                messageStr?.let { update ->

                    val handlers = (IotState.receivers[serialNumber] ?: setOf()) +
                            (IotState.receivers["all_device_receiver"] ?: setOf())

                    // The Set union means a listener registered both per device and for all
                    // devices is called once.
                    for (handler in handlers) {
                        handler.onStateChanged(
                            serialNumber,
                            clientId,
                            update.getCurrent()
                        )
                    }
                }
            } catch (throwable: Throwable) {
                Logger.error(
                    "Failed to parse shadow update message. cause: ${throwable.message}",
                    tag = tag
                )
            }
        } else {
            // Stored without checking pendingKeys. The entry is removed when the waiting
            // sendAndAwaitResponse call finishes.
            if (message.topic.endsWith("describe")) {
                try {
                    val response = SensorStatusResponse::class.simpleName?.let {
                        IoTMessageDecoder.decode(message, it)
                    } as SensorStatusResponse?
                    if (response != null) {
                        val replyTo = response.describeTopicOf()
                        Logger.info(
                            "Received Mqtt message from topic ${message.topic}. replyTo:$replyTo, payload:" +
                            "${defaultJson.encodeToString(message.payload)}.",
                            tag = this::class.simpleName
                        )
                        IotState.replies[replyTo] = message
                    }
                } catch (throwable: Throwable) {
                    Logger.error(
                        "Failed to parse shadow update message. cause: ${throwable.message}", tag = tag
                    )
                }
            } else {
                // Parsed play states go to every callback handler. A payload that parses to null
                // is ignored.
                if (message.topic.endsWith("music_status")) {
                    try {
                        Logger.info(
                            "Received Mqtt message from topic ${message.topic}. replyTo:${message.messageId}, " +
                            "payload:${defaultJson.encodeToString(message.payload)}.",
                            tag = tag
                        )
                        val playState = LullabyPlayState.fromJsonElement(message.payload)
                        if (playState != null) {
                            // Launched on the app dispatcher, so handlers never run on the MQTT
                            // callback thread.
                            GlobalScope.launch(AppDispatchers.dispatcher()) {
                                IotState.callbackHandlers.forEach {
                                    it.handle(playState)
                                }
                            }
                        }
                    } catch (throwable: Throwable) {
                        Logger.error(
                            "Failed to parse LullabyPlayState message. cause: ${throwable.message}",
                            tag = tag
                        )
                    }
                } else {
                    // All remaining messages must name the request they answer; replyTo equals the
                    // request's messageId.
                    val replyTo = message.replyTo
                    if (replyTo.isNullOrBlank()) {
                        Logger.warning(
                            "This is not a reply message! topic:${message.topic}, " +
                            "data:${message.toJson()}",
                            tag = tag
                        )
                    } else {
                        messageLock.withLock {
                            // A registered channel takes precedence over a one-shot waiter. A
                            // channel may receive many replies to one request, each distinct
                            // messageId once.
                            val channel = IotState.channels[replyTo]
                            if (channel != null) {
                                // A messageId seen before for this channel, such as a redelivery,
                                // is dropped.
                                if (!channel.messageIds.contains(message.messageId)) {
                                    channel.messageIds.add(message.messageId)
                                    Logger.debug(
                                        "send to channel: close=${channel.channel.isClosedForSend})" +
                                        ", message=${message.toJson()}",
                                        tag = this::class.simpleName
                                    )
                                    // send can suspend once the 100-slot buffer is full, and this
                                    // callback is not suspending. The id is recorded before the
                                    // send is launched.
                                    GlobalScope.launch {
                                        // The channel may have been closed by removeChannel
                                        // between the launch and this check.
                                        if (channel.channel.isClosedForSend) {
                                            return@launch
                                        }
                                        try {
                                            // A failed send, for example on a channel closed
                                            // meanwhile, removes the channel so later replies to
                                            // it are no longer routed.
                                            channel.channel.send(message)
                                        } catch (e: Throwable) {
                                            Logger.error(
                                                "Failed send message to iot response channel ${message.replyTo}. " +
                                                "cause: ${e.stackTraceToString()}",
                                                tag = this::class.simpleName
                                            )
                                            removeChannel(channel.channel)
                                        }
                                    }
                                }
                            } else {
                                // Stored only while a sendAndAwaitResponse call is waiting on this
                                // key; otherwise the message is logged and discarded.
                                if (IotState.pendingKeys.contains(replyTo)) {
                                    Logger.info(
                                        "Received Mqtt message from topic ${message.topic}. " +
                                        "replyTo:${message.replyTo}, messageId:${message.messageId}.",
                                        tag = this::class.simpleName
                                    )
                                    try {
                                        IotState.replies[replyTo] = message
                                    } catch (throwable: Exception) {
                                        Logger.error(
                                            "Failed to save message. cause: ${throwable.message}",
                                            tag = this::class.simpleName
                                        )
                                    }
                                } else {
                                    Logger.warning(
                                        "This message is no longer useful! topic:${message.topic}, " +
                                        "data:${message.toJson()}",
                                        tag = this::class.simpleName
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every state change is logged. On each transition to Connected the client resubscribes to
     * both per-user wildcard topics on the pool dispatcher.
     */
    override fun onStateChanged(
        mqttClient: MqttClient,
        oldStatus: ConnectionState,
        newStatus: ConnectionState
    ) {
        Logger.info(
            "MQTT Client (clientId: ${mqttClient.clientId.id}) " +
            "state changes from $oldStatus to $newStatus",
            tag = AwsIotManager::class.simpleName
        )
        if (newStatus == ConnectionState.Connected) {
            GlobalScope.launch(dispatcher) {
                mqttClient.setStatusListener(this@AwsIotManager)
                mqttClient.subscribe(
                    "${MessageDirection.FromServerToClient.value}/" +
                    "${SdkCore.repository.profileService.getCachedUserInfo()?.userName}/#",
                    QualityOfService.MessageDeliveryAttemptedAtMostOnce
                )
                mqttClient.subscribe(
                    "${MessageDirection.FromEmbeddedDeviceToClient.value}/" +
                    "${SdkCore.repository.profileService.getCachedUserInfo()?.userName}/#",
                    QualityOfService.MessageDeliveryAttemptedAtMostOnce
                )
            }
        }
    }

    //==================== Internal implementation methods ====================

    override suspend fun removeChannel(channel: Channel<IoTMessage>) {
        // Closing first makes pending delivery coroutines see isClosedForSend and skip their send.
        // Every key that maps to this channel is then removed.
        channel.close()
        for (key in IotState.channels.keys) {
            if (IotState.channels[key]?.channel == channel) {
                Logger.debug("remove channel: key=[${key}]", tag = this::class.simpleName)
                IotState.channels.remove(key)
            }
        }
    }

    /**
     * Does nothing if a shadow client is already stored for the key. Otherwise it builds one from
     * the device's region, endpoint, group and ownership.
     */
    private suspend fun createIotDataClient(deviceInfo: DeviceInfo, key: String) {
        val existing = mutex.withLock { IotState.dataClients.containsKey(key) }
        if (existing) return
        // Falls back to user id 0 when no user info is cached.
        val userId = SdkCore.repository.profileService.getCachedUserInfo()?.userId ?: 0
        val credentialProvider = CredentialsConfig.createCredentialsProvider(
            region = deviceInfo.region,
            type = MediaType.IoT,
            isOwner = deviceInfo.isOwner,
            groupId = deviceInfo.groupId,
            userId = userId
        )

        val client = ShadowClientFactory.createShadowClient(
            credentialProvider = credentialProvider,
            atsEndpoint = deviceInfo.endpoint
        )

        Logger.info(
            "Created IoTData client. region: ${deviceInfo.region} groupId: ${deviceInfo.groupId} " +
            "isOwner: ${deviceInfo.isOwner}",
            tag = AwsIotManager::class.simpleName
        )
        mutex.withLock {
            IotState.dataClients[key] = client
        }
    }

    private suspend fun ensureMqttClient(
        deviceInfo: DeviceInfo, key: String, force: Boolean
    ) {
        // Without force, any stored client is kept whatever its connection state.
        val current = mutex.withLock {
            IotState.mqttClients[key]
        }
        if (current != null) {
            if (!force) {
                return
            }
            // Removed from the map before disconnecting, so waiters stop picking up the old
            // client.
            mutex.withLock {
                IotState.mqttClients.remove(key)
            }
            current.disconnect()
        }
        val userId = SdkCore.repository.profileService.getCachedUserInfo()?.userId ?: 0
        val clientId = createClientId(userId, deviceInfo.region, deviceInfo.groupId)

        // MQTT credentials are always requested with isOwner = true. Shadow clients pass the
        // device's own isOwner instead.
        val credentialsProvider = CredentialsConfig.createCredentialsProvider(
            region = deviceInfo.region,
            type = MediaType.IoT,
            isOwner = true,
            groupId = deviceInfo.groupId,
            userId = SdkCore.repository.profileService.getCachedUserInfo()?.userId ?: 0
        )

        // createClientId in this object always returns AwsIoTClientId, so the cast holds.
        // DeviceGroupResolver lets the client resolve group ids recorded by syncDevices.
        val client = MqttClientFactory.create(
            clientId = clientId as AwsIoTClientId,
            groupIdProvider = DeviceGroupResolver(),
            credentialProvider = credentialsProvider,
            atsEndpoint = deviceInfo.endpoint
        )

        // Stored before connecting. Waiters poll its state until Connected. A client that another
        // call stored meanwhile is kept, and this one, never connected, is dropped.
        val stored = mutex.withLock {
            // putIfAbsent returns the previous value; a non-null result means another call stored
            // a client first.
            IotState.mqttClients.putIfAbsent(key, client)
        }
        if (stored != null) return
        Logger.info(
            "Created MQTT Client(clientId: $clientId) for region ${deviceInfo.region} " +
            "and groupId ${deviceInfo.groupId}.",
            tag = AwsIotManager::class.simpleName
        )

        // Connection is not awaited. addCallback routes messages to onMessageReceived, and this
        // object is also passed to connect as the status listener.
        GlobalScope.launch(dispatcher) {
            client.addCallback(this@AwsIotManager)
            client.connect(true, this@AwsIotManager)
        }
    }

    override fun createClientId(userId: Int, region: String, groupId: Int): ClientId {
        // With no cached user info this becomes the text "null".
        val userName = SdkCore.repository.profileService.getCachedUserInfo()?.userName.toString()
        // For userId 42, region "us-east-1" and groupId 7, this gives "42_us-east-1_7".
        val id = "${userId}_${region}_${groupId}"
        // The first 8 Base64 characters of a random UUID make each created client id distinct,
        // even for the same user, region and group.
        val idHash = Base64.getEncoder().encodeToString(
            ByteEncoder.encode(UUID.randomUUID().toString())
        ).take(8)
        return AwsIoTClientId(id = "${userName}_${id}_${idHash}", region, groupId, userId)
    }

    override suspend fun syncDevices(devices: List<RawDeviceInfo>): Boolean {
        // Sorting makes the hash independent of the order devices arrive in.
        val sortedDevices = devices.sortedWith(DeviceComparator())

        val codec = Base64.getEncoder()
        // For device B (owner 2, higher deviceId) and device A (owner 1), this joins to "B2|A1".
        // An empty list yields null, and the hash becomes "-".
        val data = sortedDevices.map { "${it.serialNumber}${it.ownerId}" }
            .takeIf { it.isNotEmpty() }?.joinToString("|")
        // The hash is the Base64 encoding of the whole joined string, not a fixed-length digest.
        val hash = data?.let {
            codec.encodeToString(
                ByteEncoder.encode(it)
            )
        } ?: "-"
        val currentHash = mutex.withLock { IotState.deviceListHash }

        val deviceList = mutableListOf<DeviceInfo>().apply {
            for (device in devices) {
                // Devices the mapper returns null for get no clients.
                device.toDeviceInfo()?.let {
                    add(it)
                }
            }
        }

        // Group ids are recorded for every raw device, including ones the mapper rejects, for
        // DeviceGroupResolver.
        for (device in devices) {
            IotState.groupIds[device.serialNumber] = device.groupId
        }

        Logger.debugLazy {
            val info = deviceList.map { deviceInfo ->
                "${deviceInfo.serialNumber}:${deviceInfo.region}:${deviceInfo.groupId}"
            }
            "Found iot devices: ${info}."
        }
        // On the first call, or after clearCache, currentHash is null and always differs. The new
        // hash is stored before every client is disconnected, and the loop below then recreates
        // the clients.
        if (hash != currentHash) {
            Logger.info(
                "The list of devices has changed and the IoT connection will be re-established.",
                tag = AwsIotManager::class.simpleName
            )
            mutex.withLock {
                IotState.deviceListHash = hash
            }
            disconnectAll()
        }
        // If the list is unchanged, existing MQTT and shadow clients are kept and only missing
        // ones are created.
        for (deviceInfo in deviceList) {
            ensureMqttClient(deviceInfo, IotState.deviceKey(deviceInfo), false)
            createIotDataClient(deviceInfo, IotState.clientKey(deviceInfo))
        }
        // Always true; failures surface as exceptions from the calls above.
        return true
    }

    private suspend fun disconnectAll() {
        // Cached STS credentials are dropped so the next clients request fresh ones.
        StsCredentialCache.invalidateAll()
        // The clients are snapshotted and the maps cleared under the lock, but disconnect runs
        // outside it.
        val clients = mutex.withLock {
            val currentClients = IotState.mqttClients.values.toList()
            IotState.mqttClients.clear()
            IotState.dataClients.clear()
            currentClients
        }
        for (client in clients) {
            client.disconnect()
        }
    }

    private class DeviceGroupResolver : ValueParser {

        override fun parse(serialNumber: String): Int? {
            // Returns null for serial numbers that syncDevices has not recorded.
            return IotState.groupIds[serialNumber]
        }
    }

    // Orders devices by descending deviceId.
    private class DeviceComparator : Comparator<RawDeviceInfo> {
        /**
         * Equal deviceIds compare as 0, and sortedWith is stable, so ties keep their input order,
         * which affects the hash.
         */
        override fun compare(src: RawDeviceInfo, dest: RawDeviceInfo): Int {
            return compareValues(dest.deviceId, src.deviceId)
        }
    }
}

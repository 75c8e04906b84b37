package unnamed

import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonElement

/**
 * This class manages created IoT clients and supply messages to various objects which register to this.
 */
object IotMessageRouter : MessageListener {
    /**
     * Pool of five threads named "sample.iot.aws"; in this object it is used only to run the task
     * launched for each new MQTT client in createMqttClient.
     */
    private val dispatcher = newFixedThreadPoolContext(5, "sample.iot.aws")
    /**
     * Used only to render shadow-update payloads as text for the log in onMessage.
     */
    private val json = JsonFactory.create(JsonConfigBlock(27))

    /**
     * Guards this object's reads and writes of mqttClients, dataClients and deviceListHash. A
     * coroutine Mutex is not reentrant, so each block here takes it, does one map operation and
     * releases it before any client is built or closed.
     */
    private val clientMutex = Mutex()
    /**
     * onMessage is not a suspend function and cannot use the Mutex, so this blocking lock
     * serializes its lookups in the channels map.
     */
    private val channelLock = ReentrantLock()

    /**
     * Runs once, when the object is first accessed: it subscribes to the EventBus hub and adds
     * ChannelCloseHandler to ChannelHooks.handlers while holding that list's own lock.
     */
    init {
        EventBus.hub.addListener(this)
        ChannelHooks.lock.withLock {
            ChannelHooks.handlers.add(ChannelCloseHandler)
        }
    }

    override fun onStart(event: CameraEvent) {
        // Fires and forgets ListenerStartTask; the event argument is not used.
        EmptyCoroutineScope.launch(block = ListenerStartTask(2, null, 0))
    }

    override fun onStop() {}

    /**
     * Returns early when a data client already exists for clientKey. The client is built with the
     * mutex released, and the later put replaces any entry stored under the same key in the
     * meantime.
     */
    suspend fun createIotClient(device: DeviceInfo4, clientKey: String) {
        clientMutex.withLock {
            if (SignalListenerRegistry.dataClients.containsKey(clientKey)) {
                return
            }
        }

        val client = SdkNetworkClient(
            CredentialsProvider(
                device.region,
                Region.IoT,
                device.isOwner,
                device.groupId,
                EventBus.hub.account.currentUser()?.userId ?: 0
            ),
            device.endpoint
        )

        ClassLogger.log(
            IotMessageRouter::class.java,
            LogHelper.VERBOSE_INSTANCE,
            "Created IoTData client. region: ${device.region} groupId: ${device.groupId} isOwner: ${device.isOwner}",
            2
        )

        clientMutex.withLock {
            SignalListenerRegistry.dataClients[clientKey] = client
        }
    }

    /**
     * With recreate false an existing client is kept as is; with recreate true it is removed from
     * the map and closed before the replacement is built.
     */
    suspend fun createMqttClient(device: DeviceInfo4, clientKey: String, recreate: Boolean) {
        val existing = clientMutex.withLock {
            SignalListenerRegistry.mqttClients[clientKey]
        }
        if (existing != null) {
            if (!recreate) return
            clientMutex.withLock {
                SignalListenerRegistry.mqttClients.remove(clientKey)
            }
            (existing as ObsaVioClientState).close()
        }

        val account = EventBus.hub.account
        val userId = account.currentUser()?.userId ?: 0
        val region = device.region
        val groupId = device.groupId
        // If currentUser() is null the safe call yields null, and Kotlin's toString on null gives
        // the text "null", so the id still forms.
        val clientTag = account.currentUser()?.clientTag.toString()
        // Example: userId 42, region "eu", groupId "g1" give the scope "42_eu_g1".
        val scope = "${userId}_${region}_${groupId}"
        // The last part is the first 8 characters of an encoded random UUID, so repeated calls for
        // the same device get different client ids.
        val clientId =
            "${clientTag}_${scope}_${
                SymbolEncoder.encode(UUID.randomUUID().toString().toByteArray(Charsets.UTF_8)).text().take(8)
            }"

        val config = MqttClientConfig(clientId, region, groupId)
        val mapper = ListMapper(5)
        // The owner flag is passed as true here regardless of device.isOwner, unlike the data
        // client in createIotClient.
        val client = ObsaVioClientState(
            config, mapper,
            CredentialsProvider(device.region, Region.IoT, true, device.groupId, account.currentUser()?.userId ?: 0),
            device.endpoint
        )
        // put returns the previous value. If another call stored a client under this key while
        // this one was being built, that client is closed here, so only the newest one stays
        // registered.
        val replaced = clientMutex.withLock {
            SignalListenerRegistry.mqttClients.put(clientKey, client)
        }
        (replaced as? ObsaVioClientState)?.close()

        ClassLogger.log(
            IotMessageRouter::class.java,
            LogHelper.VERBOSE_INSTANCE,
            "Created MQTT Client(clientId: $config) " +
                    "for region ${device.region} and groupId ${device.groupId}.", 2
        )
        // Launched only after the client is stored in mqttClients, on the five-thread dispatcher.
        EmptyCoroutineScope.launch(dispatcher, block = SuspendTaskRunner(client, null, 1))
    }

    @JvmStatic
    fun onMessage(client: MqttClientConfig, message: OutgoingMessage) {
        val logger = LogHelper.VERBOSE_INSTANCE

        val replyTo = message.replyTo
        val payload = message.payload
        val messageId = message.messageId

        if (message.topic.contains("shadow_update_document")) {
            // The device id is the last "/" segment, e.g. "x/shadow_update_document/dev7" gives
            // "dev7"; a trailing slash gives an empty id.
            val deviceId = message.topic.split("/").last()
            val clientId = client.clientId

            ClassLogger.log(
                IotMessageRouter::class.java,
                logger, "Shadow of $deviceId updated. clientId: $clientId, messageId:$messageId, msg:${
                    json.encodeToString(
                        JsonElement.serializer(),
                        payload
                    )
                }", 2
            )

            try {
                val envelope = ConfigEnvelope::class.simpleName?.let {
                    ConfigStore.decode(message, it) as ConfigEnvelope?
                }
                if (envelope != null) {
                    // Receivers for this device and those under "all_device_receiver" are joined.
                    // Missing keys become empty lists, so with no receivers nothing is called; a
                    // receiver listed under both keys is called twice.
                    SignalListenerRegistry.shadowReceivers[deviceId].orEmpty()
                        .plus(SignalListenerRegistry.shadowReceivers["all_device_receiver"].orEmpty())
                        .forEach {
                            it.onShadowUpdated(deviceId, client, envelope.payload)
                        }
                }
            } catch (cause: Throwable) {
                ClassLogger.error(
                    IotMessageRouter::class.java,
                    "Failed to parse shadow update message. cause: ${cause.message}",
                    null,
                    2
                )
            }
        } else if (message.topic.endsWith("describe")) {
            try {
                val metrics = MetricsPayload::class.simpleName?.let {
                    MetricsParser.decode(message, it) as MetricsPayload?
                }
                if (metrics != null) {
                    // For a metrics name "dev7" the key is "describe_dev7", the same key
                    // sendAndAwait derives from the request topic. It is stored whether or not a
                    // request is pending, and sendAndAwait removes it in its finally block.
                    val describeKey = "describe_" + metrics.name
                    LogHelper.info(
                        logger,
                        "Received Mqtt message " +
                                "from topic ${message.topic}. replyTo:" +
                                "$describeKey, payload:${
                                    JsonFormatHolder.json.encodeToString(
                                        JsonElement.serializer(),
                                        payload
                                    )
                                }.",
                        IotMessageRouter::class.simpleName,
                        2
                    )
                    SignalListenerRegistry.responses.put(describeKey, message)
                }
            } catch (cause: Throwable) {
                ClassLogger.error(
                    IotMessageRouter::class.java,
                    "Failed to parse shadow update message. cause: ${cause.message}",
                    null,
                    2
                )
            }

        } else {
            if (message.topic.endsWith("music_status")) {
                try {
                    LogHelper.info(
                        logger,
                        "Received Mqtt message from topic ${message.topic}. replyTo:" +
                                "$messageId, payload:${
                                    JsonFormatHolder.json.encodeToString(
                                        JsonElement.serializer(),
                                        payload
                                    )
                                }.",
                        IotMessageRouter::class.simpleName,
                        2
                    )
                    var event: SignalEvent? = null
                    // Payloads that do not decode as SignalEvent are skipped silently; only a
                    // decoded event launches a task.
                    try {
                        event = SignalEvent.json.decodeFromJsonElement(SignalEvent.serializer(), payload)
                    } catch (ignored: Throwable) {
                    }
                    if (event != null) {
                        EmptyCoroutineScope.launch(
                            DispatcherDefaults.dispatcher,
                            block = SuspendTaskRunner(event, null, 2)
                        )
                    }
                } catch (cause: Throwable) {
                    ClassLogger.error(
                        IotMessageRouter::class.java,
                        "Failed to parse LullabyPlayState message. cause: ${cause.message}",
                        null,
                        2
                    )
                }
            } else {
                // Replies are matched by replyTo, so a null or blank value is only logged as a
                // warning and dropped.
                if (replyTo.isNullOrBlank()) {
                    ClassLogger.warn(
                        IotMessageRouter::class.java, "This is not a reply message! " +
                                "topic:${message.topic}, data:${message.content()}", null, 2
                    )
                } else {
                    channelLock.withLock {
                        // A registered channel takes priority over the pending-response path
                        // below.
                        val entry = SignalListenerRegistry.channels[replyTo]
                        if (entry != null) {
                            // do not receive duplicated message
                            if (entry.messageIds.contains(messageId)) {
                                // withLock is inline, so this return leaves onMessage entirely and
                                // the lock is released on the way out. Nothing here records
                                // messageId in the entry.
                                return
                            }
                            LogHelper.debug(
                                level = 2,
                                message = "send to channel: close=" +
                                        "${entry.channel.isClosed()}), message=${message.content()}",
                                tag = IotMessageRouter::class.simpleName
                            )
                            // Delivery runs in its own coroutine, so channelLock is not held while
                            // the channel is written to.
                            EmptyCoroutineScope.launch(block = ChannelRelay(entry, message, null, 4))
                        } else {
                            // Ids are pending only while a sendAndAwait call with waitForResponse
                            // true is running. Any other reply, whether late or never requested,
                            // is dropped with a warning.
                            if (!SignalListenerRegistry.pendingMessageIds.contains(replyTo)) {
                                LogHelper.warn(
                                    "This message is no longer useful! topic:" +
                                            "${message.topic}, data:${message.content()}",
                                    2, IotMessageRouter::class.simpleName, null
                                )
                            } else {
                                val topic = message.topic
                                LogHelper.info(
                                    logger,
                                    "Received Mqtt message from topic $topic. replyTo:" +
                                            "$replyTo, messageId:$messageId.",
                                    IotMessageRouter::class.simpleName,
                                    2
                                )
                                try {
                                    // Stored under replyTo, the key sendAndAwait clears in its
                                    // finally block.
                                    SignalListenerRegistry.responses.put(replyTo, message)
                                } catch (cause: Exception) {
                                    LogHelper.error(
                                        level = 2,
                                        tag = IotMessageRouter::class.simpleName,
                                        throwable = null,
                                        message = "Failed to save message. cause: ${cause.message}",
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @JvmStatic
    fun removeChannel(channel: SessionData) {
        channel.close(null)
        SignalListenerRegistry.channels.keys.toList().forEach {
            val entry = SignalListenerRegistry.channels[it]
            if (entry?.channel == channel) {
                LogHelper.debug(
                    level = 2,
                    message = "remove channel: key=[$it]",
                    tag = IotMessageRouter::class.simpleName
                )
                SignalListenerRegistry.channels.remove(it)
            }
        }
    }

    suspend fun refreshDevices(devices: List<DeviceRecord>): Boolean {
        // Records are sorted before joining, so the hash does not change with input order.
        // Example: A with signature "1" and B with "2" join as "A1|B2"; an empty list joins to
        // null and hashes as "-".
        val joined = devices.sortedWith(DeviceComparator(1))
            .map { it.deviceId + it.signature }
            .reduceOrNull { acc, item -> "$acc|$item" }
        val listHash = if (joined != null) {
            SymbolEncoder.encode(joined.toByteArray(Charsets.UTF_8)).text()
        } else {
            "-"
        }
        val previousHash = clientMutex.withLock {
            SignalListenerRegistry.deviceListHash
        }

        // Records that fromRecord maps to null get no client, but their state is still recorded
        // below.
        val configs = devices.mapNotNull { DeviceInfo3.fromRecord(it) }
        devices.forEach {
            SignalListenerRegistry.deviceStates[it.deviceId] = it.state
        }
        LogHelper.infoLazy(WeakRef(0, configs))

        if (listHash != previousHash) {
            ClassLogger.log(
                IotMessageRouter::class.java,
                LogHelper.VERBOSE_INSTANCE,
                "The list of devices has changed and the IoT connection will be re-established.",
                2
            )
            clientMutex.withLock {
                SignalListenerRegistry.deviceListHash = listHash
            }
            // The hash is saved first, and disconnectAll then empties both client maps, so the
            // loop below builds fresh clients. If the hash is unchanged, existing clients are
            // kept, because recreate is false and createIotClient returns early for known keys.
            disconnectAll()
        }

        for (device in configs) {
            // The MQTT key is "region|groupId", e.g. "eu|g1", so devices sharing a region and
            // group share one MQTT client.
            createMqttClient(device, "${device.region}|${device.groupId}", false)
            createIotClient(device, SignalListenerRegistry.clientKey(device))
        }
        // Always true when it returns; failures surface only as exceptions.
        return true
    }

    /**
     * The maps are copied and cleared under the mutex, and the MQTT clients are closed after it is
     * released. Data clients are dropped from the map but not closed here.
     */
    suspend fun disconnectAll() {
        ConnectionCleaner.clean()
        clientMutex.withLock {
            val clients = SignalListenerRegistry.mqttClients.values.toList()
            SignalListenerRegistry.mqttClients.clear()
            SignalListenerRegistry.dataClients.clear()
            clients
        }.forEach { client ->
            (client as ObsaVioClientState).close()
        }
    }


    suspend fun registerChannel(device: DeviceInfo4, message: OutgoingMessage): ChannelReceiver {

        val channel = MessageChannels.create(100)
        // The entry is registered before publishing, so a reply that arrives right after the send
        // already finds the channel.
        SignalListenerRegistry.channels[message.messageId] = ChannelEntry(channel)
        LogHelper.debug(2, "add channel: key=[${message.messageId}]", IotMessageRouter::class.simpleName)

        try {
            // waitForResponse is false, so replies reach the caller only through the channel. On
            // failure the channel is unregistered and the error rethrown; on success it stays
            // registered until removeChannel runs.
            sendAndAwait(device, message, 30000L, false)
        } catch (cause: Throwable) {
            removeChannel(channel)
            throw cause
        }
        return channel
    }


    suspend fun sendAndAwait(
        device: DeviceInfo4,
        message: OutgoingMessage,
        timeoutMillis: Long,
        waitForResponse: Boolean
    ): OutgoingMessage? {
        val logger = LogHelper.VERBOSE_INSTANCE

        // A zero or negative timeout throws IllegalArgumentException before anything is
        // registered.
        require(timeoutMillis > 0L) { "The parameter timeout must be greater than 0." }

        val topic = message.topic
        val deviceTopic = Topic.FromClientToEmbeddedDevice
        // Describe replies are matched by the device part of the topic instead of the message id.
        val messageId = if (topic.startsWith(deviceTopic.value) && topic.endsWith("describe")) {
            require(topic.startsWith(deviceTopic.value) && topic.endsWith("describe")) {
                "$topic is not a GetDeviceSensorStatus topic!"
            }
            "describe_" + topic.replace("${deviceTopic.value}/", "").replace("/describe", "")
        } else {
            message.messageId
        }

        if (waitForResponse) {
            // Only pending ids let onMessage store a reply in responses when no channel is
            // registered.
            SignalListenerRegistry.pendingMessageIds.add(messageId)
        }

        // These holders go to PublishRequest, and their values after it ends feed the status and
        // log summary below, even after a timeout or failure.
        val requestHolder = ValueHolder(0)
        val published = FlagHolder()
        val clientState = ValueHolder(0)

        val response = try {
            // A timeout makes withTimeoutOrNull return null rather than throw. Other exceptions
            // are logged; OperationTimeoutException becomes IotRequestTimeoutException, and the
            // rest are rethrown unchanged.
            withTimeoutOrNull(
                timeoutMillis,
                PublishRequest(requestHolder, clientState, published, message, waitForResponse, messageId, device, null)
            )
        } catch (cause: Exception) {
            LogHelper.errorLazy(
                RequestFailureLog(message, messageId, clientState, published, waitForResponse, timeoutMillis, cause)
            )
            if (cause is OperationTimeoutException) {
                throw IotRequestTimeoutException(null)
            }
            throw cause
        } finally {
            // Runs on every outcome, so no pending id or stored response outlives the call. A
            // reply arriving afterwards is dropped as no longer useful.
            SignalListenerRegistry.pendingMessageIds.remove(messageId)
            SignalListenerRegistry.responses.remove(messageId)
        }

        val messagePublished = published.value
        // Example: published, waiting and no response gives success false and status
        // "notReceived"; published without waiting gives true and "notRequested".
        val success = messagePublished && !(waitForResponse && response == null)

        val status = if (messagePublished) {
            if (waitForResponse) {
                if (response != null) "received" else "notReceived"
            } else "notRequested"
        } else "publishFailed"

        val responseText = if (response != null) response.content() else "null"
        val summary = "IoT request result. success:" + success + ", topic:" + message.topic +
                ", messageId:" + messageId + ", clientState:" + clientState.value +
                ", messagePublished:" + messagePublished + ", waitForResponse:" + waitForResponse +
                ", responseStatus:" + status + ", response:" + responseText
        // Either way the response, possibly null, is returned; a failed publish or a missing reply
        // is logged as an error and never thrown.
        if (success) {
            ClassLogger.log(IotMessageRouter::class.java, logger, summary, 2)
        } else {
            ClassLogger.error(IotMessageRouter::class.java, summary, null, 2)
        }
        return response

    }
}

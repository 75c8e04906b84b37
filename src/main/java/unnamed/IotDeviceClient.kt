/*
 * Sends control commands to one IoT device and turns the device's replies into result objects.
 * Each command reads the cached device info from clientFactory, opens a pending request, builds a
 * message in token or legacy form by protocol version through sendRequest, then waits on a
 * background dispatcher either for delivery or for a parsed response. Adding a lullaby may first
 * upload a local file to cloud storage, and buzzer commands start a local playback job. Sensor
 * reporting uses a single RetryState stored in sensorMonitor, which requestMutex guards so that
 * starting and stopping never overlap.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Client bound to a single deviceId. clientFactory is called again at the start of each command,
 * so every command works from whatever device info the factory returns at that moment.
 */
class IotDeviceClient(
    private val deviceId: String,
    private val clientFactory: (String) -> DeviceInfo,
) : CommandSender {
    companion object {
        /**
         * Reads the signed-in user's key from the shared account manager; the cast throws
         * ClassCastException if the container holds a different manager type.
         */
        private fun getUserKey(): String =
            AccountManager.userKey(SdkInitializer.container.accountManager as AccountManager)
    }

    /**
     * The running sensor-reporting loop, or null. It is only read or replaced while requestMutex
     * is held, in startSensorReporting and stop.
     */
    private var sensorMonitor: RetryState? = null

    /**
     * Serializes the stop-then-replace of sensorMonitor so two concurrent starts, or a start and a
     * stop, cannot leave two loops running.
     */
    private val requestMutex = Mutex()
    /**
     * Local buzzer playback coroutine; sendBuzzerCommand cancels it before launching a new one.
     */
    private var musicJob: Job? = null
    /**
     * Set by playLullaby only after the device confirms delivery; a failed send leaves the
     * previous value in place.
     */
    private var lastStatusCode: Int? = null

    /**
     * Fire-and-forget command: success means the message was delivered within
     * commandTimeoutMillis, and no reply body is read.
     */
    override suspend fun reboot(commandTimeoutMillis: Long) {
        LogHelper.debug { "deviceId: $deviceId" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "Reboot")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.Reboot,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlReboot(request, deviceId) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlReboot(deviceId, token)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * No legacy builder is passed, so devices below protocol 101 get UnsupportedOperationException
     * from sendRequest. That happens before the try block, so this path is not logged here.
     */
    override suspend fun stopLullaby(commandTimeoutMillis: Long) {
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "StopLullaby")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.StopLullaby,
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlLullabyStopPlay(deviceId, token)
            }

        // Only delivery failures are logged here; the exception is rethrown unchanged so callers
        // still see the original type.
        try {
            waitForDelivery(request, message, commandTimeoutMillis)
        } catch (e: Exception) {
            LogHelper.error { "Failed to StopLullaby: ${e.message}" }
            throw e
        }
    }

    /**
     * The play state is asked for but not returned; only delivery is awaited, and any reply
     * content is ignored by this method.
     */
    override suspend fun getLullabyPlayState(
        input: LullabyPlayStateRequest,
        commandTimeoutMillis: Long,
    ) {
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "LullabyGetPlayState")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.LullabyGetPlayState,
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlGetLullabyPlayState(deviceId, token, input)
            }

        try {
            waitForDelivery(request, message, commandTimeoutMillis)
        } catch (e: Exception) {
            LogHelper.error { "Failed to LullabyGetPlayState: ${e.message}" }
            throw e
        }
    }

    /**
     * Request/response command that returns the Wi-Fi networks the device sees, along with its
     * current SSID.
     */
    override suspend fun getWiFiList(commandTimeoutMillis: Long): WiFiListResult {
        LogHelper.debug { "deviceId: $deviceId" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "GetWiFiList")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.GetWiFiList,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlGetWiFiList(request, deviceId) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlGetWiFiList(deviceId, token)
            }

        // waitForResult returns null when the device gives no reply; that case is handled
        // separately below, not as an exception.
        val response =
            try {
                waitForResult(request, message, commandTimeoutMillis)
            } catch (e: Exception) {
                LogHelper.error { "Failed to GetWiFiList: ${e.message}" }
                throw e
            }
        if (response == null) throwNoResponse(deviceId, DeviceCommand.GetWiFiList)
        // The parser is looked up by the response class's simple name. If the name were null,
        // parsing would be skipped and the method would end in error().
        val typeName = DeviceControlGetWiFiListResponse::class.simpleName
        val wifiListResponse =
            (if (typeName != null) DeviceMessageParser.parse(response, typeName) else null) as DeviceControlGetWiFiListResponse?
        if (wifiListResponse != null) {
            // Each network entry is copied field by field, so an empty list from the device gives
            // a WiFiListResult with no entries rather than a failure.
            val wifiList = wifiListResponse.wifiList.map { WiFiEntry(it.ssid, it.signal, it.channel, it.encrypted) }
            return WiFiListResult(wifiListResponse.currentSsid, wifiList)
        }
        error("Failed to parse message to DeviceControlGetWiFiListResponse for $deviceId!")
    }

    /**
     * Both the token and legacy builders get the same input, so old and new firmware receive the
     * same Wi-Fi change request.
     */
    override suspend fun changeWiFi(
        input: ChangeWifiRequest,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "ChangeWiFi")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.ChangeWiFi,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlChangeWiFi(request, deviceId, input) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlChangeWiFi(deviceId, token, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Delivery confirmation is the only success signal; this method does not wait for the format
     * to finish.
     */
    override suspend fun formatExternalStorage(commandTimeoutMillis: Long) {
        LogHelper.debug { "deviceId: $deviceId" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "FormatExternalStorage")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.FormatExternalStorage,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlSDCardFormat(request, deviceId) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSDCardFormat(deviceId, token)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * No legacy builder, so only devices at protocol 101 or higher support this; the device's
     * result field is passed back unchanged.
     */
    override suspend fun deleteLullaby(
        input: DeleteLullabyRequest,
        commandTimeoutMillis: Long,
    ): LullabyDeleteResult {
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "DeleteLullaby")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.DeleteLullaby,
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlDeleteLullaby(deviceId, token, input)
            }

        val response =
            try {
                waitForResult(request, message, commandTimeoutMillis)
            } catch (e: Exception) {
                LogHelper.error { "Failed to DeleteLullaby: ${e.message}" }
                throw e
            }
        // A null reply becomes IllegalStateException; a non-null reply that does not parse falls
        // through to error() below.
        if (response == null) throwNoResponse(deviceId, DeviceCommand.DeleteLullaby)
        val typeName = LullabyIoTDeleteMusicResponse::class.simpleName
        val deleteResponse =
            (if (typeName != null) LullabyMessageParser.parse(response, typeName) else null) as LullabyIoTDeleteMusicResponse?
        if (deleteResponse != null) {
            return LullabyDeleteResult(deleteResponse.result)
        }
        error("Failed to parse the LullabyIoTDeleteMusicResponse for $deviceId!")
    }

    /**
     * Returns the device's stored songs. A parsed reply with an empty song list gives an empty
     * list, while a null list or a failed parse throws.
     */
    override suspend fun listLullaby(commandTimeoutMillis: Long): List<LullabyItem> {
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "ListLullaby")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.ListLullaby,
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlListLullaby(deviceId, token)
            }

        val response =
            try {
                waitForResult(request, message, commandTimeoutMillis)
            } catch (e: Exception) {
                LogHelper.error { "Failed to ListLullaby: ${e.message}" }
                throw e
            }
        if (response == null) throwNoResponse(deviceId, DeviceCommand.ListLullaby)
        val typeName = LullabyIoTListMusicResponse::class.simpleName
        val listResponse =
            (if (typeName != null) LullabyMessageParser.parse(response, typeName) else null) as LullabyIoTListMusicResponse?
        val songs = listResponse?.songs
        // The safe call ties two failures together: both a parse result of null and a null songs
        // field end in the same error.
        if (songs != null) {
            return songs.map { LullabyItem(it.name, it.path, it.isDefault) }
        }
        error("Failed to parse the LullabyIoTListMusicResponse for $deviceId!")
    }

    /**
     * Steps run in order: resolve a URL for the song, upload a local file if needed, then send the
     * add command and stream progress to the callback.
     */
    override suspend fun addLullaby(
        input: AddLullabyRequest,
        commandTimeoutMillis: Long,
        callback: LullabyProgressCallback,
    ) {
        // Example: a source of "/data/song.aac" takes the upload branch, while one starting with
        // "http" is sent as given.
        val source = input.source
        // Local files are uploaded to cloud storage first and the device gets the resource URL.
        val url =
            if (!source.startsWith("http") && !source.startsWith("https")) {
                // The signed-in user is looked up twice, for id and name. Both calls throw via
                // requireUser if no user is present, before any storage call is made.
                val userId =
                    (SdkInitializer.container.accountManager as AccountManager).requireUser("haven't login").userId
                val storageConfig = CloudConfig("us-east-1", CloudService.S3, true, 0, userId)
                val userName =
                    (SdkInitializer.container.accountManager as AccountManager).requireUser("No user name!").userName
                val storage = StorageClients.create(storageConfig)
                // The object key depends only on userName and songName, so adding the same song
                // name twice reuses the file already stored rather than uploading again.
                val objectKey = "server-resource/baby_songs/temp/$userName/${input.songName}.aac"
                val bucket = "resource-us-east-1"
                // A prefix listing is used as an existence check: any object whose key starts with
                // objectKey counts as already uploaded and skips the upload.
                if (storage.listObjects {
                        bucketName = bucket
                        prefix = objectKey
                    }.isEmpty()
                ) {
                    logFrom(
                        IotDeviceClient::class.java,
                        message = "Cannot find lullaby file on S3, uploading ${input.songName} to S3.",
                    )
                    // A presigned PUT URL lets FileUploader send the bytes without storage
                    // credentials; only the part before '?' is logged, which keeps the query
                    // string out of the log.
                    val presignedUrl = storage.presignUrl(bucket, objectKey, PresignMethod.PUT)
                    logFrom(
                        IotDeviceClient::class.java,
                        message = "Generated pre-signed URL: ${presignedUrl.substringBefore('?')}",
                    )
                    // Upload progress is dropped (empty onProgress), and the upload runs outside
                    // the withTimeout below, so commandTimeoutMillis does not limit it.
                    FileUploader.upload(filePath = source, url = presignedUrl, onProgress = { })
                }
                "https://resource.cloud.example/$objectKey"
            } else {
                source
            }

        // Device info is fetched only after any upload, so the command is built from the cache as
        // it stands once the file is in place.
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "AddLullaby")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.AddLullaby,
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlAddLullaby(deviceId, token, input, url)
            }

        // The slot is filled by sendWithProgress with the channel it opens, so the catch block can
        // reach that channel even when the send is interrupted.
        val connectionSlot = ObjectSlot(0)
        try {
            // The timeout covers the whole progress-reporting send. A timeout surfaces as
            // TimeoutCancellationException, which the catch below handles like any other failure.
            withTimeout(commandTimeoutMillis) {
                request.sendWithProgress(message, connectionSlot, input, callback)
            }
        } catch (e: Exception) {
            // If a session was opened, it is closed before rethrowing so a failed or timed-out
            // transfer does not leave the channel open; an empty slot skips the close.
            val session = connectionSlot.value as ChannelSession?
            if (session != null) {
                ChannelManager.close(session)
            }
            throw e
        }
    }

    /**
     * The message is logged before sending; lastStatusCode is updated only when waitForDelivery
     * returns normally.
     */
    override suspend fun playLullaby(
        input: PlayLullabyRequest,
        commandTimeoutMillis: Long,
    ) {
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "PlayLullaby")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.PlayLullaby,
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlLullabyPlay(deviceId, token, input)
            }

        LogHelper.info { "Sent message $message to device $cachedInfo." }
        try {
            waitForDelivery(request, message, commandTimeoutMillis)
            lastStatusCode = input.statusCode
        } catch (e: Exception) {
            LogHelper.error { "Failed to PlayLullaby: ${e.message}" }
            throw e
        }
    }

    /**
     * Like reboot: a legacy builder keeps old firmware working, and success means delivery only.
     */
    override suspend fun unlockDoor(commandTimeoutMillis: Long) {
        LogHelper.debug { "deviceId: $deviceId" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "UnlockDoor")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.UnlockDoor,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlOpenLock(request, deviceId) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlOpenLock(deviceId, token)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * The device type is checked before a request is created, so a wrong type fails at once
     * without sending anything.
     */
    override suspend fun sendPlugCommand(commandTimeoutMillis: Long) {
        LogHelper.debug { "deviceId: $deviceId" }
        val cachedInfo = clientFactory(deviceId)
        // Example: a SmartLight device id here throws IllegalStateException naming its actual
        // type.
        if (cachedInfo.type != DeviceType.SmartPlug) {
            error("$deviceId(${cachedInfo.type}) is not a SmartPlug!")
        }
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendPlugCommand")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendPlugCommand,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlSwitchPlug(request, deviceId) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSwitchPlug(request, deviceId, token)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * This is the only command in this client that passes an ability check: the device's cached
     * abilities must exist and report supportsLight.
     */
    override suspend fun sendLightCommand(
        input: LightPayload,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, light action: $input" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendLightCommand")
        // The ability check and legacy builder are passed by position here; sendRequest runs the
        // ability check before reading the protocol version.
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendLightCommand,
                { ability -> ability.supportsLight },
                { IotOkHttpRequestFactory.toLegacyDeviceControlSwitchLightAction(request, deviceId, input) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSwitchLightAction(deviceId, token, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * The legacy builder always returns null, so devices below protocol 101 get
     * UnsupportedOperationException, just as if no builder had been given.
     */
    override suspend fun sendMotorCommand(
        input: MotorRequest,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, input: $input" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendMotorCommand")
        // Passing legacyMessage = null, as sendBuzzerCommand does, and passing { null } as here
        // give the same result on old devices.
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendMotorCommand,
                legacyMessage = { null },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSwitchMotorMode(deviceId, token, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Sends an alarm command and, when enabled, also plays the buzzer locally through BuzzerPlayer
     * on a background coroutine.
     */
    override suspend fun sendBuzzerCommand(
        input: BuzzerRequest,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, input: $input" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendBuzzerCommand")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendBuzzerCommand,
                legacyMessage = null,
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSetAlarm(deviceId, token, input)
            }

        // Any earlier playback is cancelled first, so at most one job is tracked; a disabled
        // request therefore just stops local playback.
        musicJob?.cancel(null)
        musicJob = null
        // The local job is launched before delivery is awaited, so it is already running if
        // waitForDelivery then throws, and stays running.
        if (input.enabled) {
            musicJob =
                IotSdkKernel.scope.launch(DispatcherDefaults.background) {
                    BuzzerPlayer.play(cachedInfo, input)
                }
        }
        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Only the request to upgrade is confirmed; upgrade progress is not tracked.
     */
    override suspend fun upgradeSystem(
        input: UpgradeRequest,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, input: $input" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "UpgradeSystem")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.UpgradeSystem,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlUpgradeSystem(request, deviceId) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlUpgradeSystem(deviceId, token)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Gets streaming channel tickets. The message format is picked by protocol version, and the
     * reply is parsed to match the message actually sent.
     */
    override suspend fun getPlayTicket(
        input: PlayTicketRequest,
        commandTimeoutMillis: Long,
    ): PlayTicketResult {
        LogHelper.debug { "deviceId: $deviceId, input: $input" }
        // Unknown call types are rejected before any device info or network work.
        if (input.callType == VendorRequest.Unknown) {
            throw IllegalArgumentException("Failed to get ticket for unknown callType!")
        }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "GetPlayTicket")
        val userKey = getUserKey()
        // Since getProtocolVersion falls back to 104 on any failure, a device with no known
        // version always gets the V2 message.
        val protocolVersion = getProtocolVersion(cachedInfo, DeviceCommand.GetPlayTicket)
        val vendor = input.vendor
        val callType = input.callType
        // Devices below protocol version 103 only understand the first ticket message format.
        val message: DeviceMessage =
            if (protocolVersion < 103) {
                PlayTicketMessage(userKey, deviceId, callType.code)
            } else {
                // The channel key is sent only for one vendor; every other vendor sends null in
                // that slot.
                val channelKey = if (vendor == StreamVendor.AgoraRtsa) input.channelKey else null
                PlayTicketMessageV2(callType.code, input.channelIndex, userKey, deviceId, vendor.code, channelKey)
            }

        // This command builds its message directly instead of through sendRequest, so no token is
        // read and no legacy builder applies.
        val response =
            try {
                waitForResult(request, message, commandTimeoutMillis)
            } catch (e: Exception) {
                LogHelper.error { "Failed to GetPlayTicket: ${e.message}" }
                if (e is ChannelException) {
                    // A ChannelException resets the channel keyed by "peerId|requestId" for this
                    // request before rethrowing, so the next ticket call does not reuse that
                    // channel.
                    ChannelManager.reset(request, "${request.peerId}|${request.requestId}", true)
                }
                throw e
            }
        if (response == null) throwNoResponse(deviceId, DeviceCommand.GetPlayTicket)

        // The branch follows the sent message's class. Example: protocol 102 sends
        // PlayTicketMessage, and so expects PlayTicketResponse and gives RTC channels only.
        if (message is PlayTicketMessage) {
            val typeName = PlayTicketResponse::class.simpleName
            val ticketResponse =
                (if (typeName != null) DeviceMessageParser.parse(response, typeName) else null) as PlayTicketResponse?
                    ?: throwParseError(deviceId, PlayTicketResponse::class.simpleName)
            // The call type comes from the device's reply rather than from the input.
            val responseCallType = VendorRequest.fromCode(ticketResponse.callType)
            val channels =
                ticketResponse.channels.map {
                    RtcPlayChannel(it.channelName, it.uid, it.streamType, it.token, it.expireSeconds)
                }
            return PlayTicketResult(responseCallType, channels)
        }
        // V2 replies may mix channel kinds, so each parameter is mapped to a matching PlayChannel
        // subtype.
        if (message is PlayTicketMessageV2) {
            val typeName = PlayTicketResponseV2::class.simpleName
            val ticketResponse =
                (if (typeName != null) DeviceMessageParser.parse(response, typeName) else null) as PlayTicketResponseV2?
                    ?: throwParseError(deviceId, PlayTicketResponseV2::class.simpleName)
            val responseCallType = VendorRequest.fromCode(ticketResponse.callType)
            // One unexpected parameter type fails the whole result with IllegalArgumentException
            // instead of being skipped.
            val channels =
                ticketResponse.channels.map { param ->
                    val channel: PlayChannel =
                        when (param) {
                            is RtcChannelParam ->
                                RtcPlayChannel(param.channelName, param.uid, param.streamType, param.token, param.expireSeconds)
                            is RtsaChannelParam ->
                                RtsaPlayChannel(param.channelName, param.token, param.uid)
                            else ->
                                throw IllegalArgumentException(
                                    "Failed to transform ${param::class.simpleName} to DevicePlayChannelParam",
                                )
                        }
                    channel
                }
            return PlayTicketResult(responseCallType, channels)
        }
        throw IllegalArgumentException("Not yet implemented!")
    }

    /**
     * Legacy and token forms both carry the same RTMP input; delivery failures are logged and
     * rethrown.
     */
    override suspend fun rtmpStreaming(
        input: RtmpRequest,
        commandTimeoutMillis: Long,
    ) {
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "RtmpStreaming")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.RtmpStreaming,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlRTMPStreaming(request, deviceId, input) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlRTMPStreaming(deviceId, token, input)
            }

        try {
            waitForDelivery(request, message, commandTimeoutMillis)
        } catch (e: Exception) {
            LogHelper.error { "Failed to RtmpStreaming: ${e.message}" }
            throw e
        }
    }

    /**
     * Exposure input goes through unchanged to either message form; success means delivery.
     */
    override suspend fun sendExposureCommand(
        input: ExposureRequest,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, input: $input" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendExposureCommand")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendExposureCommand,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlExposureCtrl(request, deviceId, input) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlExposureCtrl(deviceId, token, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Same token/legacy choice as the other setters; the device's new sleep state is not read
     * back.
     */
    override suspend fun setSleepModeEnabled(
        input: SleepModeRequest,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, input: $input" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SetSleepModeEnabled")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SetSleepModeEnabled,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlSetSleepMode(request, deviceId, input) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSetSleepMode(deviceId, token, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Each PTZ call is one command with its own request; nothing here queues or merges moves.
     */
    override suspend fun sendPtzCommand(
        input: PtzPayload,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, ptz: $input" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendPtzCommand")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendPtzCommand,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlSetPTZ(request, deviceId, input) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSetPTZ(deviceId, token, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Like sendPlugCommand, the device type is checked first; the token builder also receives the
     * request itself.
     */
    override suspend fun sendSmartLightCommand(
        input: SmartLightRequest,
        commandTimeoutMillis: Long,
    ) {
        LogHelper.debug { "deviceId: $deviceId, input: $input" }
        val cachedInfo = clientFactory(deviceId)
        // Only SmartLight devices pass. In sendRequest they also get an empty token, with no read
        // of the token cache.
        if (cachedInfo.type != DeviceType.SmartLight) {
            error("$deviceId(${cachedInfo.type}) is not a SmartLight!")
        }
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendSmartLightCommand")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendSmartLightCommand,
                legacyMessage = { IotOkHttpRequestFactory.toLegacyDeviceControlSwitchLightZone(request, deviceId, input) },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlSwitchLightZone(request, deviceId, token, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Starts a periodic sampling loop of cached humidity and temperature, replacing any loop
     * already running, and returns without waiting for samples.
     */
    override suspend fun startSensorReporting(
        input: SensorReportRequest,
    ): SensorReportStartResult {
        val durationMillis = input.durationMillis
        val intervalMillis = input.intervalMillis
        // Both values must be positive. Example: durationMillis 0 or intervalMillis -1 throws
        // IllegalArgumentException before the lock is taken.
        if (durationMillis <= 0L || intervalMillis <= 0L) {
            throw IllegalArgumentException("Invalid time: durationMillis=$durationMillis, intervalMillis: $intervalMillis")
        }
        // Each spec names a sensor and picks the matching cached property from DeviceInfo; the
        // loop reads values through these selectors.
        val sensors =
            listOf(
                SensorSpec("humidity", SensorKind.Humidity) { device: DeviceInfo -> device.humidity },
                SensorSpec("temperature", SensorKind.Temperature) { device: DeviceInfo -> device.temperature },
            )
        // The query is a lambda so each sample rebuilds the pair for this deviceId and sensor
        // list.
        val buildQuery = { deviceId to sensors }
        if (buildQuery().second.isEmpty()) {
            return SensorReportStartResult()
        }
        // The old monitor is stopped and the new one stored under one lock, so no other start or
        // stop can run in between.
        requestMutex.withLock {
            // Stopping happens in two steps: isRunning is cleared, then the job is cancelled only
            // if it is still active, and the job is then dropped.
            val monitor = sensorMonitor
            if (monitor != null) {
                LogHelper.log(6, "stop", null)
                monitor.isRunning = false
                val job = monitor.job
                if (job != null && !job.isCancelled && !job.isCompleted) {
                    job.cancel(null)
                }
                monitor.job = null
            }
            // The first lambda samples on demand: it calls clientFactory again on each tick, so
            // values written to the cache later, as by getSensorStatus, show up in later samples.
            val newMonitor =
                RetryState(
                    { buildQuery().second.map { it.property(clientFactory(deviceId)).get() } },
                    { LogHelper.debug { "Sensor reporting started for $deviceId" } },
                    { LogHelper.debug { "Sensor reporting finished for $deviceId" } },
                )
            // The new monitor is stored before start so a stop that runs right after this lock is
            // released can find and halt it.
            sensorMonitor = newMonitor
            // The input's callbacks are handed to the monitor; this method gives them no results
            // itself.
            newMonitor.start(deviceId, input.durationMillis, input.intervalMillis, input.onUpdate, input.onComplete)
        }
        return SensorReportStartResult()
    }

    /**
     * Asks the device for current sensor readings, writes them into the cached device info and
     * returns them.
     */
    override suspend fun getSensorStatus(
        input: SensorRequest,
        commandTimeoutMillis: Long,
    ): SensorStatusResult {
        LogHelper.debug { "deviceId: $deviceId" }
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "GetSensorStatus")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.GetSensorStatus,
                legacyMessage = { null },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlGetSensorStatus(deviceId, token, input)
            }

        val response =
            try {
                waitForResult(request, message, commandTimeoutMillis)
            } catch (e: Exception) {
                LogHelper.error { "Failed to GetSensorStatus: ${e.message}" }
                throw e
            }
        // No reply becomes IllegalStateException; a reply that fails to parse raises the error on
        // the next statement.
        if (response == null) throwNoResponse(deviceId, DeviceCommand.GetSensorStatus)
        val typeName = DeviceControlGetSensorStatusResponse::class.simpleName
        val sensorStatusResponse =
            (if (typeName != null) DeviceMessageParser.parse(response, typeName) else null) as DeviceControlGetSensorStatusResponse?
                ?: error("Failed to parse message to toDeviceControlGetSensorStatusResponse for $deviceId!")

        // Cache updates only happen for fields present in the reply; a missing humidity leaves the
        // cached value as it was.
        sensorStatusResponse.humidity?.let {
            cachedInfo.humidity.set(HumidityReading.from(it))
        }
        // Temperature is stored as received, while humidity is first converted with
        // HumidityReading.from.
        sensorStatusResponse.temperature?.let {
            cachedInfo.temperature.set(it)
        }
        // The result carries the raw reply fields, including nulls, rather than the cached values.
        return SensorStatusResult(
            sensorStatusResponse.status,
            sensorStatusResponse.humidity,
            sensorStatusResponse.temperature,
        )
    }

    /**
     * The factory receives the whole cached device info along with the input, and only token-based
     * devices are supported.
     */
    override suspend fun sendChannelCommand(
        input: SendChannelRequest,
        commandTimeoutMillis: Long,
    ) {
        val cachedInfo = clientFactory(deviceId)
        val request = DeviceApi.requestCenter.newRequest(deviceId, "SendChannelCMD")
        val message =
            sendRequest(
                cachedInfo,
                DeviceCommand.SendChannelCMD,
                legacyMessage = { null },
            ) { token ->
                IotOkHttpRequestFactory.toDeviceControlBMChannel(deviceId, token, cachedInfo, input)
            }

        waitForDelivery(request, message, commandTimeoutMillis)
    }

    /**
     * Stops only the sensor-reporting loop, under the same lock and in the same steps as
     * startSensorReporting; buzzer playback in musicJob is not touched.
     */
    override suspend fun stop(): StopResult {
        requestMutex.withLock {
            val monitor = sensorMonitor
            if (monitor != null) {
                LogHelper.log(6, "stop", null)
                monitor.isRunning = false
                val job = monitor.job
                if (job != null && !job.isCancelled && !job.isCompleted) {
                    job.cancel(null)
                }
                monitor.job = null
            }
        }
        return StopResult()
    }

    /**
     * Builds the message for one command. It checks abilities if asked, then picks the token form
     * for protocol 101 and up or the legacy form below.
     */
    suspend fun sendRequest(
        device: DeviceInfo,
        command: DeviceCommand,
        abilityCheck: ((DeviceAbility) -> Boolean)? = null,
        legacyMessage: (suspend () -> DeviceMessage?)? = null,
        buildMessage: suspend (token: String) -> DeviceMessage,
    ): DeviceMessage {
        // The abilities are read only when a check is supplied; a null ability record fails the
        // same way as a check that returns false.
        if (abilityCheck != null) {
            val ability = device.abilities.get()
            if (ability == null || !abilityCheck(ability)) {
                error("${device.deviceId} has no ability to $command!")
            }
        }
        // Example: version 100 with a legacy builder returns the legacy message, version 100 with
        // none throws UnsupportedOperationException, and an unreadable version counts as 104 and
        // takes the token path.
        val protocolVersion = getProtocolVersion(device, command)
        // From protocol version 101 on, messages are built with a token; older devices need the legacy form.
        if (protocolVersion >= 101) {
            // Plugs and lights get an empty token with no cache read. Every other type needs a
            // cached token, or getToken throws.
            val token =
                when (device.type) {
                    DeviceType.SmartPlug, DeviceType.SmartLight -> ""
                    else -> getToken(device, command)
                }
            return buildMessage(token)
        }
        // The legacy builder is run only on old devices; a null result is treated like no builder
        // and leads to the exception below.
        if (legacyMessage != null) {
            val legacy = legacyMessage()
            if (legacy != null) {
                return legacy
            }
        }
        throw UnsupportedOperationException(
            "Device ${device.deviceId} with protocolClientVersion $protocolVersion cannot $command, please upgrade the device!",
        )
    }

    /**
     * Never throws to callers. Reading the version and handling its absence both happen inside the
     * try.
     */
    suspend fun getProtocolVersion(
        cachedInfo: DeviceInfo,
        command: DeviceCommand,
    ): Int =
        try {
            // A null version raises IllegalStateException inside the try, so it is caught and
            // logged just like a failed read.
            cachedInfo.protocolClientVersion.get()
                ?: throw IllegalStateException(
                    "Failed to $command for ${cachedInfo.deviceId} without client protocol version!",
                )
        } catch (e: Exception) {
            // Falls back to protocol version 104 when the version can't be read.
            LogHelper.write(6, null, "[${cachedInfo.deviceId}] ${Throwables.describe(e)}", null)
            // 104 is at least 103 and at least 101, so every fallback device gets both the token
            // message form and the V2 ticket message.
            104
        }

    /**
     * No fallback here: a missing token stops the command with IllegalStateException that names
     * the command and device.
     */
    suspend fun getToken(
        cachedInfo: DeviceInfo,
        command: DeviceCommand,
    ): String =
        cachedInfo.token.get()
            ?: throw IllegalStateException(
                "Failed to $command for ${cachedInfo.deviceId} without token!",
            )

    /**
     * Runs delivery on the background dispatcher; it returns once the request reports delivery and
     * throws on timeout or failure, as decided by PendingRequest.
     */
    private suspend fun waitForDelivery(
        request: PendingRequest,
        message: DeviceMessage,
        timeout: Long,
    ) {
        withContext(DispatcherDefaults.background) {
            request.deliver(message, timeout)
        }
    }

    /**
     * Like waitForDelivery, but returns the device's reply, which may be null; callers turn null
     * into throwNoResponse.
     */
    private suspend fun waitForResult(
        request: PendingRequest,
        message: DeviceMessage,
        timeout: Long,
    ): DeviceResponse? =
        withContext(DispatcherDefaults.background) {
            request.await(message, timeout)
        }

    /**
     * Declared Nothing so it can sit on the right of an elvis operator; tag is the expected
     * response class name and may be null.
     */
    private fun throwParseError(
        deviceId: String,
        tag: String?,
    ): Nothing =
        throw IllegalStateException(
            "Failed parse message to " + tag + " for " + deviceId + "!",
        )

    /**
     * Declared Nothing so callers can use the response as non-null after calling it on null.
     */
    private fun throwNoResponse(
        deviceId: String,
        command: DeviceCommand,
    ): Nothing =
        throw IllegalStateException(
            "Failed to " + command + " for " + deviceId + " with no response!",
        )
}

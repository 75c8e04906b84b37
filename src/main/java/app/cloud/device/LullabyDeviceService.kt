/*
 * Sends control commands to one device over IoT messaging and turns the device's replies into the
 * app's response models. Most commands follow one path: build a command carrying the device owner
 * from deviceProvider, the signed-in user name and the serial number, send it with fetch, then
 * decode the reply with cast for IoT commands or music for lullaby commands. The nested classes
 * each build one such command from the service's userName and serialNumber. Play state is shared:
 * updateLullabyPlayState stores reports and getLullabyPlayState returns the stored value once its
 * request scope finishes. Subscribe and unsubscribe return empty responses without a message, and
 * getSensorStatus only throws.
 */
package app.cloud.device

import app.device2.DeviceManager
import app.device4.DeviceInfo
import app.device7.DeviceControlAddLullabyResult
import app.device7.DeviceControlDeleteLullabyResult
import app.device7.DeviceControlSubscribeResponse
import app.device7.DeviceControlUnsubscribeResponse
import app.device7.DeviceLullabyListItem
import app.device7.DeviceModel2
import app.device7.CloudPlatform
import app.device7.CommandException
import app.device7.DeviceBuzzerCommandRequest
import app.device7.DeviceCommandApi
import app.device7.DeviceControlAddLullabyRequest
import app.device7.DeviceControlChangeWiFiRequest
import app.device7.DeviceControlChangeWiFiResponse
import app.device7.DeviceControlDeleteLullabyRequest
import app.device7.DeviceControlFormatExternalStorageRequest
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.PlayCallType
import app.device7.PlayTicketResponse
import app.device7.DeviceControlGetWiFiListResponse
import app.device7.DeviceControlLullabyGetPlayStateRequest
import app.device7.DeviceControlLullabyGetPlayStateResponse
import app.device7.DeviceControlPlayLullabyRequest
import app.device7.DeviceControlRebootRequest
import app.device7.DeviceControlRtmpStreamRequest
import app.device7.DeviceControlSendMotorCommandRequest
import app.device7.DeviceControlSendPlugCommandRequest
import app.device7.DeviceControlSetSleepModeRequest
import app.device7.DeviceControlSubscribeRequest
import app.device7.DeviceControlUnlockDoorRequest
import app.device7.DeviceControlUnsubscribeRequest
import app.device7.DeviceControlUpgradeSystemRequest
import app.device7.ExposureRequest
import app.device7.LightRequest
import app.device7.PtzCommandRequest
import app.device7.SendChannelCmdRequest
import app.device7.SensorStatusRequest
import app.device7.SmartLightCommandRequest
import app.device7.WifiListRequest
import app.iot.command.BuzzerControl
import app.iot.command.BuzzerRingConfig
import app.iot.command.FormatSdCardV1Command
import app.iot.command.LockerControlV1
import app.iot.command.SleepControlV1Command
import app.iot.command.SensorStatusResponse
import app.iot.command.SmartLightConfig
import app.iot.command.SmartLightControl
import app.lullaby.LullabyAddMusicItem
import app.lullaby.LullabyPlayMusicItem
import app.iot.command.UpgradeFirmwareV1
import app.iot.command.WifiListResponse
import app.iot.command.WifiListV1Request
import app.iot.IoTMessageDecoder
import app.iot.command.PlayResponse
import app.iot.command.PlayV1Response
import app.device.props.RawDataType
import iot.packets.Command
import iot.packets.IoTMessage
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref
import lullaby.music.AddMusicRequest
import lullaby.music.DeleteMusicRequest
import lullaby.music.DeleteMusicResponse
import lullaby.music.GetPlayStateRequest
import lullaby.music.MessageParser
import lullaby.music.MusicListRequest
import lullaby.music.MusicListResponse
import lullaby.music.PlayMusicRequest
import lullaby.music.PlayMusicResponse
import lullaby.music.StopMusicRequest
import logging.Logger
import sdk.SdkCore

/**
 * Most methods read the device with deviceProvider(serialNumber)!!, so a device with no info fails
 * with NullPointerException; sendPlugCommand throws IllegalStateException and getPlayTicket throws
 * CommandException instead. The provider is called anew for each command, and again inside fetch.
 */
class LullabyDeviceService(
    private val serialNumber: String,
    private val deviceProvider: (String) -> DeviceInfo?
) : DeviceCommandApi {

    /**
     * Builds a SleepControlV1Command from the device owner, the platform user name, the serial
     * number and request.enable.
     */
    private class DeviceInfoFetch(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
        private val request: DeviceControlSetSleepModeRequest,
    ) {
        suspend operator fun invoke(): SleepControlV1Command {
            return SleepControlV1Command(
                deviceInfo.ownerName,
                service.userName,
                service.serialNumber,
                request.enable
            )
        }
    }

    /**
     * Returning Nothing lets getSensorStatus declare SensorStatusResponse while its body only
     * throws.
     */
    private class GetSensorStatusUnsupported {
        suspend operator fun invoke(): Nothing {
            throw IllegalArgumentException("No such command for GetSensorStatus")
        }
    }

    private class SerialSensorSync(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
        private val command: SmartLightCommandRequest
    ) {
        /**
         * A null rgbColor or colorTemperature puts null into the config instead of a converted
         * value.
         */
        suspend operator fun invoke(): SmartLightControl {
            val config = SmartLightConfig(
                command.enable,
                command.rgbColor?.toHexString(),
                command.colorTemperature?.encode()
            )

            return SmartLightControl(
                deviceInfo.ownerName,
                service.userName,
                service.serialNumber,
                config
            )
        }
    }

    private class DeviceStateFetch(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
    ) {
        /**
         * The last argument is always true, whatever the unlock request holds.
         */
        suspend operator fun invoke(): LockerControlV1 {
            return LockerControlV1(
                deviceInfo.ownerName,
                service.userName,
                service.serialNumber,
                true
            )
        }
    }

    private class DeviceListFetch(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
    ) {
        suspend operator fun invoke(): UpgradeFirmwareV1 {
            return UpgradeFirmwareV1(
                deviceInfo.ownerName,
                service.userName,
                service.serialNumber
            )
        }
    }

    private class DeviceSnapshotFetch(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
    ) {
        suspend operator fun invoke(): WifiListV1Request {
            return WifiListV1Request(
                deviceInfo.ownerName,
                service.userName,
                service.serialNumber
            )
        }
    }

    private class DeviceStatusFetch(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
    ) {
        suspend operator fun invoke(): FormatSdCardV1Command {
            return FormatSdCardV1Command(
                deviceInfo.ownerName,
                service.userName,
                service.serialNumber
            )
        }
    }

    private class TemperatureHumidityLogger(
        private val source: () -> Pair<DeviceModel2, List<String>>,
        private val service: LullabyDeviceService
    ) {
        /**
         * source is called once per invoke. When its list of sensor names is empty, nothing is
         * requested or logged.
         */
        suspend operator fun invoke() {
            val (device, idle) = source()
            if (idle.isNotEmpty()) {
                // The old values are read before the request, so each log line shows the old
                // value, the reply's value and the model's value afterwards.
                val oldTem = device.temperature.value
                val oldHum = device.humidity.value
                val response = service.getSensorStatus(SensorStatusRequest(idle))
                Logger.debug("[${service.serialNumber}].Temperature $oldTem -> ${response.getTemperature()}/${device.temperature.value}")
                Logger.debug("[${service.serialNumber}].Humidity $oldHum -> ${response.getHumidity()}/${device.humidity.value}")
            }
        }
    }

    /**
     * Read once, at construction: the signed-in user's name, which the commands carry as their
     * user (the IoT client id). Without a signed-in user constructing the service fails, before
     * any command is sent.
     */
    private val userName = SdkCore.repository.profileService.getUserNameOrThrow()

    /**
     * Returns the name captured at construction; it never reads the profile again.
     */
    fun userName(): String = userName

    fun serialNumber(): String = serialNumber

    /** Sends the command to the device and waits for its reply (ScheduledResultLambda). */
    private suspend fun Command.fetch(timeout: Long): IoTMessage? = coroutineScope {
        // The command itself (this@fetch) is passed as the second argument, and the lambda is
        // invoked with the coroutine scope, so the wait is bounded by coroutineScope. Missing
        // device info throws NullPointerException before the lambda is even built.
        ScheduledResultLambda(deviceProvider(serialNumber)!!, this@fetch, timeout)(this)
    }

    /** The reply decoded as T; no reply, or one of another kind, throws CommandException. */
    private inline fun <reified T> IoTMessage?.cast(): T =
        (this?.let { IoTMessageDecoder.decode(it, T::class.simpleName!!) } as? T)
            ?: throw CommandException("Device [$serialNumber] sent no ${T::class.simpleName}")

    /** The device's firmware lib version as a number, 0 when it has none. */
    private fun libVersion(serialNumber: String): Int =
        RawDataType.cache.getDeviceInfo(serialNumber)?.libVersion?.toIntOrNull() ?: 0

    /** The lullaby reply decoded as T (its topic names its kind); no reply, or one of another kind, throws CommandException. */
    private inline fun <reified T> IoTMessage?.music(): T =
        (this?.let { MessageParser.decode(it, T::class.qualifiedName!!) } as? T)
            ?: throw CommandException("Device [$serialNumber] sent no ${T::class.simpleName}")

    /** The play state the device last reported (null until it reports one). */
    private var lullabyPlayState: DeviceControlLullabyGetPlayStateResponse? = null

    /**
     * This is the only writer of lullabyPlayState in this class; getLullabyPlayState returns what
     * was stored here.
     */
    fun updateLullabyPlayState(state: DeviceControlLullabyGetPlayStateResponse) {
        lullabyPlayState = state
    }

    /** The device model and the names of its temperature and humidity sensors. */
    private suspend fun sensors(): Pair<DeviceModel2, List<String>> {
        // A device unknown to DeviceManager throws CommandException, so a stop request in
        // sendRtmpStreamingCmd fails before any stream command is sent.
        val device = DeviceManager.findDevice(serialNumber)
            ?: throw CommandException("Device [$serialNumber] information load failed")
        // Only sensors listed in abilities are kept. A device with temperature but no humidity
        // ability yields one name, and one with neither yields an empty list.
        return device to listOf(device.temperature, device.humidity).filter { it in device.abilities }.map { it.key.name }
    }

    override suspend fun getWiFiList(
        request: WifiListRequest,
        timeout: Long
    ): DeviceControlGetWiFiListResponse {
        // WifiListV1Request is sent, and the reply must decode as WifiListResponse. toDeviceGroup
        // then copies its serial number and maps each list item.
        return DeviceSnapshotFetch(
            deviceProvider(serialNumber)!!,
            this
        )().fetch(timeout).let { response ->
            response.cast<WifiListResponse>().toDeviceGroup()
        }
    }

    /**
     * Returns the reply as fetch gave it, without decoding.
     */
    override suspend fun upgradeSystem(
        request: DeviceControlUpgradeSystemRequest,
        timeout: Long
    ) = DeviceListFetch(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout)

    /**
     * runOnce on the lambda yields the Command that fetch sends, since fetch is an extension on
     * Command; the reply is returned undecoded.
     */
    override suspend fun reboot(request: DeviceControlRebootRequest, timeout: Long) = SnapshotLambda(
        deviceProvider(serialNumber)!!,
        this
    ).runOnce().fetch(timeout)

    override suspend fun sendExposureCommand(request: ExposureRequest, timeout: Long) = PlaylistResultLambda(
        deviceProvider(serialNumber)!!,
        this,
        request
    ).runOnce().fetch(timeout)

    /**
     * Each music entry becomes an item of isDefault, name and id, in that order. An empty device
     * list gives an empty result, while a missing or different reply throws CommandException.
     */
    override suspend fun listLullaby(timeout: Long): List<DeviceLullabyListItem> = MusicListRequest(
        deviceProvider(serialNumber)!!.ownerName,
        userName,
        serialNumber
    ).fetch(timeout).music<MusicListResponse>().musics.map { DeviceLullabyListItem(it.isDefault, it.name, it.id) }

    /**
     * A missing device throws IllegalStateException here, and this method does not pass runOnce's
     * result to fetch.
     */
    override suspend fun sendPlugCommand(request: DeviceControlSendPlugCommandRequest, timeout: Long) {
        val device =
            deviceProvider(serialNumber) ?: throw IllegalStateException("No such device")
        PlaybackStubLambda(device, this, request).runOnce()
    }

    override suspend fun sendRtmpStreamingCmd(
        request: DeviceControlRtmpStreamRequest,
        timeout: Long
    ): IoTMessage? {
        // Only a stop (streaming off) reads and logs the sensors first. That logging finishes
        // before the streaming command is sent.
        if (!request.getData().isStreaming) {
            val sensors = sensors()
            // The lambda returns the pair already read, so the sensors are looked up only once.
            TemperatureHumidityLogger({ sensors }, this).invoke()
        }
        // Start and stop requests both reach this command; only the sensor logging above depends
        // on isStreaming.
        return StateResponseLambda(
            deviceProvider(serialNumber)!!,
            this,
            request
        ).runOnce().fetch(timeout)
    }

    override suspend fun playLullaby(request: DeviceControlPlayLullabyRequest, timeout: Long) {
        // PlayMusicRequest takes the serial number last, after the music list, unlike the other
        // lullaby requests. The decoded reply only checks that a PlayMusicResponse came back, and
        // is then dropped.
        PlayMusicRequest(
            deviceProvider(serialNumber)!!.ownerName,
            userName,
            request.getRecycle(),
            request.getMaxDuration(),
            request.getVolume(),
            request.getIdx(),
            request.getMusics().map { LullabyPlayMusicItem(it.name, it.id) },
            serialNumber
        ).fetch(timeout).music<PlayMusicResponse>()
    }

    /** Adds a lullaby; each progress code the device reports reaches callback. */
    override suspend fun addLullaby(
        request: DeviceControlAddLullabyRequest,
        timeout: Long,
        callback: (Int) -> Unit
    ) {
        val device = deviceProvider(serialNumber)!!
        // Every request field, including musicUrl, md5 and size, is copied into the item that goes
        // into AddMusicRequest.
        val music = LullabyAddMusicItem(request.name, request.id, request.isDefault, request.musicUrl, request.md5, request.size)
        // coroutineScope returns only after every coroutine started in the scope handed to
        // MusicUploadLambda has finished, so addLullaby suspends until all of them end.
        coroutineScope {
            // The Ref.ObjectRef starts with a null element. Each result's code, not the result
            // itself, goes to callback.
            MusicUploadLambda(
                device,
                AddMusicRequest(device.ownerName, userName, serialNumber, music),
                Ref.ObjectRef<Channel<IoTMessage>?>(),
                request
            ) { result: DeviceControlAddLullabyResult -> callback(result.code) }(this)
        }
    }

    override suspend fun sendLightCommand(request: LightRequest, timeout: Long) = StatusResponseLambda(
        deviceProvider(serialNumber)!!,
        this,
        request
    ).runOnce().fetch(timeout)

    /**
     * Answers at once with an empty response; no message is sent to the device.
     */
    override suspend fun unsubscribeProperties(request: DeviceControlUnsubscribeRequest) =
        DeviceControlUnsubscribeResponse()

    override suspend fun stopLullaby(timeout: Long) {
        // The reply is not decoded. Any reply counts as success, and only a null one throws.
        StopMusicRequest(deviceProvider(serialNumber)!!.ownerName, userName, serialNumber).fetch(timeout)
            ?: throw CommandException("Device [$serialNumber] did not answer StopLullaby")
    }

    override suspend fun sendMotorCommand(
        request: DeviceControlSendMotorCommandRequest,
        timeout: Long
    ) = MotorControlUnsupportedLambda().runOnce()

    override suspend fun getLullabyPlayState(
        request: DeviceControlLullabyGetPlayStateRequest,
        timeout: Long
    ): DeviceControlLullabyGetPlayStateResponse? {
        // The device answers with play-state reports for keepSeconds; the last one is kept.
        coroutineScope {
            // deviceProvider is called twice here, and both calls must return info. coroutineScope
            // waits for the coroutines started in the given scope, so lullabyPlayState is read
            // only after they finish.
            ScheduledStepLambda(
                deviceProvider(serialNumber)!!,
                GetPlayStateRequest(deviceProvider(serialNumber)!!.ownerName, userName, serialNumber, request.keepSeconds),
                timeout
            )(this)
        }
        // The field is not cleared before the request, so if no report arrives, the value stored
        // by an earlier call (or null) is returned.
        return lullabyPlayState
    }

    override suspend fun formatExternalStorage(
        request: DeviceControlFormatExternalStorageRequest,
        timeout: Long
    ) = DeviceStatusFetch(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout)

    override suspend fun sendPtzCommand(request: PtzCommandRequest, timeout: Long) = PlaylistItemLambda(
        deviceProvider(serialNumber)!!,
        this,
        request
    ).runOnce().fetch(timeout)

    /**
     * Like unsubscribeProperties, this answers with an empty response and sends nothing.
     */
    override suspend fun subscribeProperties(request: DeviceControlSubscribeRequest) = DeviceControlSubscribeResponse()

    override suspend fun unlockDoor(request: DeviceControlUnlockDoorRequest, timeout: Long) = DeviceStateFetch(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout)

    /**
     * Only the reply's code is kept in the result; a missing or different reply throws
     * CommandException.
     */
    override suspend fun deleteLullaby(request: DeviceControlDeleteLullabyRequest, timeout: Long) =
        DeleteMusicRequest(deviceProvider(serialNumber)!!.ownerName, userName, serialNumber, request.musicId)
            .fetch(timeout).music<DeleteMusicResponse>().let { DeviceControlDeleteLullabyResult(it.code) }

    override suspend fun sendSmartLightCommand(
        request: SmartLightCommandRequest,
        timeout: Long
    ) = SerialSensorSync(
        deviceProvider(serialNumber)!!,
        this,
        request
    ).invoke().fetch(timeout)

    /**
     * GetSensorStatusUnsupported throws first, so this always ends in IllegalArgumentException.
     */
    override suspend fun getSensorStatus(
        request: SensorStatusRequest,
        timeout: Long
    ): SensorStatusResponse = GetSensorStatusUnsupported()()

    /**
     * InvalidCommandLambda takes no arguments, so neither the request nor the device is read here.
     */
    override suspend fun sendChannelCommand(request: SendChannelCmdRequest, timeout: Long) =
        InvalidCommandLambda().runOnce()

    /**
     * The device owner and request.enable go into the sleep command built by DeviceInfoFetch; the
     * reply is returned undecoded.
     */
    override suspend fun setSleepModeEnabled(
        request: DeviceControlSetSleepModeRequest,
        timeout: Long
    ) = DeviceInfoFetch(
        deviceProvider(serialNumber)!!,
        this,
        request
    )().fetch(timeout)

    /**
     * The request goes to the cloud under the user's name (PlayV1 below lib version 103, PlayV2
     * from it; the version is the device's firmware lib version, 0 when it has none); the reply's
     * params become the ticket's. The log line and CommandException run only when deviceProvider
     * returns null.
     */
    override suspend fun getPlayTicket(
        request: DeviceControlGetPlayTicketRequest,
        timeout: Long
    ): PlayTicketResponse {
        // The version comes from RawDataType.cache through libVersion; deviceProvider only decides
        // whether a ticket is requested at all.
        deviceProvider(serialNumber)?.let { device ->
            val version = libVersion(serialNumber)
            val reply = request.toChannelRequest(serialNumber, userName, version).fetch(timeout)
            // This threshold must match the one in toChannelRequest. Lib version "102" sends
            // PlayV1Cmd and decodes PlayV1Response, while "103" sends PlayV2Command and decodes
            // PlayResponse. A mismatch would decode the reply as the wrong type and throw
            // CommandException.
            return if (version < 103) {
                // Params keep their order in the ticket, and a single param of an unhandled type
                // fails the whole ticket with IllegalArgumentException.
                reply.cast<PlayV1Response>().let { r -> PlayTicketResponse(PlayCallType.fromCode(r.callType), r.param.map { it.toChannelParamUnified() }) }
            } else {
                reply.cast<PlayResponse>().let { r -> PlayTicketResponse(PlayCallType.fromCode(r.callType), r.param.map { it.toChannelParamUnified() }) }
            }
        }
        Logger.error("Failed to get play ticket for [$serialNumber]")
        throw CommandException("Device [$serialNumber] information load failed")
    }

    /** The buzzer rings (or stops) for the request's duration. */
    override suspend fun sendBuzzerCommand(request: DeviceBuzzerCommandRequest, timeout: Long) = BuzzerControl(
        deviceProvider(serialNumber)!!.ownerName,
        userName,
        serialNumber,
        BuzzerRingConfig(request.enable, request.duration)
    ).fetch(timeout)

    /**
     * DeviceInfoLambda builds the command from the request, and the reply is returned as fetch
     * gives it.
     */
    override suspend fun changeWiFi(
        request: DeviceControlChangeWiFiRequest,
        timeout: Long
    ) = DeviceInfoLambda(
        deviceProvider(serialNumber)!!,
        this,
        request
    ).runOnce().fetch(timeout)
}

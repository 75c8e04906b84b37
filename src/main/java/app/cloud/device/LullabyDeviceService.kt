package app.cloud.device

import app.device4.DeviceInfo
import app.device7.BuzzerCommand
import app.device7.CloudPlatform
import app.device7.CommandException
import app.device7.DeviceBuzzerCommandRequest
import app.device7.DeviceCommandApi
import app.device7.DeviceControlAddLullabyRequest
import app.device7.DeviceControlAddLullabyResponse
import app.device7.DeviceControlChangeWiFiRequest
import app.device7.DeviceControlChangeWiFiResponse
import app.device7.DeviceControlDeleteLullabyRequest
import app.device7.DeviceControlDeleteLullabyResponse
import app.device7.DeviceControlFormatExternalStorageRequest
import app.device7.DeviceControlFormatExternalStorageResponse
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.PlayTicketResponse
import app.device7.DeviceControlGetWiFiListResponse
import app.device7.DeviceControlLullabyGetPlayStateRequest
import app.device7.DeviceControlLullabyGetPlayStateResponse
import app.device7.DeviceControlPlayLullabyRequest
import app.device7.DeviceControlRebootRequest
import app.device7.DeviceControlRtmpStreamRequest
import app.device7.DeviceControlSendLightCommandResponse
import app.device7.DeviceControlSendMotorCommandRequest
import app.device7.DeviceControlSendMotorCommandResponse
import app.device7.DeviceControlSendPlugCommandRequest
import app.device7.DeviceControlSetSleepModeRequest
import app.device7.DeviceControlSubscribeRequest
import app.device7.DeviceControlSubscribeResponse
import app.device7.DeviceControlSubscribeResponseResult
import app.device7.DeviceControlUnlockDoorRequest
import app.device7.DeviceControlUnlockDoorResponse
import app.device7.DeviceControlUnsubscribeRequest
import app.device7.DeviceControlUpgradeSystemRequest
import app.device7.DeviceLullabyChannelResponse
import app.device7.DeviceLullabyState
import app.device7.DevicePtzCommandResponse
import app.device7.ExposureRequest
import app.device7.LightRequest
import app.device7.PtzCommandRequest
import app.device7.SendChannelCmdRequest
import app.device7.SensorDevice
import app.device7.SensorStatusRequest
import app.device7.SensorStatusResponse
import app.device7.SmartLightCommandRequest
import app.device7.StreamingCommand
import app.device7.WifiListRequest
import app.iot.command.FormatSdCardV1Command
import app.iot.command.LockerControlV1
import app.iot.command.SleepControlV1Command
import app.iot.command.SmartLightConfig
import app.iot.command.SmartLightControl
import app.iot.command.UpgradeFirmwareV1
import app.iot.command.WifiListResponse
import app.iot.command.WifiListV1Request
import logging.Logger

/**
 * Command API for one device. Every call looks up the device again through deviceProvider by
 * serialNumber, so each command is built from the device info at call time. Where `!!` is used, a
 * null lookup throws NullPointerException before anything is sent.
 */
class LullabyDeviceService(
    private val serialNumber: String,
    private val deviceProvider: (String) -> DeviceInfo?
) : DeviceCommandApi {

    /**
     * Builds a SleepControlV1Command from the device owner, the platform user name, the serial
     * number and request.enable. sendBuzzerCommand also uses it, with a request built from the
     * buzzer fields.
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
     * Always throws IllegalArgumentException, so a caller never gets a command to fetch.
     */
    private class GetSensorStatusUnsupported {
        suspend operator fun invoke(): Nothing {
            throw IllegalArgumentException("No such command for GetSensorStatus")
        }
    }

    /**
     * Maps a SmartLightCommandRequest onto SmartLightConfig. A null rgbColor or colorTemperature
     * becomes a null config field and is not encoded.
     */
    private class SerialSensorSync(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
        private val command: SmartLightCommandRequest
    ) {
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

    /**
     * The last LockerControlV1 argument is fixed to true. No request field reaches this command.
     */
    private class DeviceStateFetch(
        private val deviceInfo: DeviceInfo,
        private val service: LullabyDeviceService,
    ) {
        suspend operator fun invoke(): LockerControlV1 {
            return LockerControlV1(
                deviceInfo.ownerName,
                service.userName,
                service.serialNumber,
                true
            )
        }
    }

    /**
     * Carries only owner, user name and serial number. No request fields are sent.
     */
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

    /**
     * Carries only owner, user name and serial number. getWiFiList and sendExposureCommand both
     * send this same command.
     */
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

    /**
     * Carries only owner, user name and serial number.
     */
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


    /**
     * Logs each sensor value three ways: before the query, from the response, and as read from the
     * device afterwards, for example "Temperature 21 -> 22/22". An empty id list skips the query
     * and logs nothing.
     */
    private class TemperatureHumidityLogger(
        private val source: () -> Pair<SensorDevice, List<String>>,
        private val service: LullabyDeviceService
    ) {
        suspend operator fun invoke() {
            val (device, idle) = source()
            if (idle.isNotEmpty()) {
                val oldTem = device.temperature.value
                val oldHum = device.humidity.value
                val response = service.getSensorStatus(SensorStatusRequest(idle))
                Logger.debug("[${service.serialNumber}].Temperature $oldTem -> ${response.temperature}/${device.temperature.value}")
                Logger.debug("[${service.serialNumber}].Humidity $oldHum -> ${response.humidity}/${device.humidity.value}")
            }
        }
    }

    /**
     * Read once, at construction. If the Netvue4thGen platform or its userName is null, `!!` makes
     * constructing the service fail, before any command is sent.
     */
    private val userName = CloudPlatform.Netvue4thGen.getCloudPlatform()?.userName!!

    /**
     * The reply must be a WifiListResponse. Any other type fails at the cast, before mapping.
     */
    override suspend fun getWiFiList(
        request: WifiListRequest,
        timeout: Long
    ): DeviceControlGetWiFiListResponse {
        return DeviceSnapshotFetch(
            deviceProvider(serialNumber)!!,
            this
        )().fetch(timeout).let { response ->
            response.cast<WifiListResponse>().toDeviceGroup()
        }
    }

    override suspend fun upgradeSystem(
        request: DeviceControlUpgradeSystemRequest,
        timeout: Long
    ) = DeviceListFetch(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout)

    override suspend fun reboot(request: DeviceControlRebootRequest, timeout: Long) = DeviceStateFetch(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout)

    override suspend fun sendExposureCommand(request: ExposureRequest, timeout: Long) = DeviceSnapshotFetch(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout)

    override suspend fun listLullaby(timeout: Long) = DeviceStatusFetch(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout)

    /**
     * Unlike the other commands, a missing device here throws IllegalStateException with a message
     * rather than NullPointerException.
     */
    override suspend fun sendPlugCommand(request: DeviceControlSendPlugCommandRequest, timeout: Long) {
        val device =
            deviceProvider(serialNumber) ?: throw IllegalStateException("No such device")
        SerialMotionTracker(this, device).invoke().fetch(timeout)
    }

    override suspend fun sendRtmpStreamingCmd(
        request: DeviceControlRtmpStreamRequest,
        timeout: Long
    ) {
        // Only Stop reads and logs the sensors first. That logging finishes before the streaming
        // command is sent.
        if (request.command == StreamingCommand.Stop) {
            TemperatureHumidityLogger(PlaybackProgressMonitor(deviceProvider(serialNumber)!!), this).invoke()
        }
        AxisMovementHandler(request).invoke().fetch(timeout)
    }

    override suspend fun playLullaby(request: DeviceControlPlayLullabyRequest, timeout: Long) =
        DeviceControlAddLullabyResponse(null, null)

    override suspend fun getDeviceStatus(
        request: DeviceControlAddLullabyRequest,
        timeout: Long,
        callback: (Int) -> Unit
    ) = DeviceControlAddLullabyResponse(null, null)

    override suspend fun sendLightCommand(request: LightRequest, timeout: Long) =
        DeviceControlSendLightCommandResponse(null, null)

    override suspend fun getLullabyStatus(request: DeviceControlUnsubscribeRequest) =
        DeviceLullabyChannelResponse(DeviceLullabyState.Unknown, -1, -1)

    override suspend fun stopLullaby(timeout: Long) = SetSmartNightLightRequest(
        deviceProvider(serialNumber)!!,
        this
    )().fetch(timeout).let { response ->
        DeviceLullabyChannelResponse.cast(response)
    }

    override suspend fun sendMotorCommand(
        request: DeviceControlSendMotorCommandRequest,
        timeout: Long
    ) = DeviceControlSendMotorCommandResponse(null, null)

    override suspend fun getLullabyPlayState(
        request: DeviceControlLullabyGetPlayStateRequest,
        timeout: Long
    ) = DeviceControlLullabyGetPlayStateResponse(null, null)

    override suspend fun formatExternalStorage(
        request: DeviceControlFormatExternalStorageRequest,
        timeout: Long
    ) = DeviceControlFormatExternalStorageResponse(null, null)

    override suspend fun sendPtzCommand(request: PtzCommandRequest, timeout: Long) =
        DevicePtzCommandResponse(null, null)

    override suspend fun getPtzPreset(request: DeviceControlSubscribeRequest) =
        DeviceControlSubscribeResponse(
            DeviceControlSubscribeResponseResult.Success,
            null,
            null,
            null
        )

    override suspend fun unlockDoor(request: DeviceControlUnlockDoorRequest, timeout: Long) =
        DeviceControlUnlockDoorResponse(null, null)

    override suspend fun deleteLullaby(request: DeviceControlDeleteLullabyRequest, timeout: Long) =
        DeviceControlDeleteLullabyResponse(null, null)

    override suspend fun sendSmartLightCommand(
        request: SmartLightCommandRequest,
        timeout: Long
    ) = SerialSensorSync(
        deviceProvider(serialNumber)!!,
        this,
        request
    ).invoke().fetch(timeout).let(DeviceControlLullabyGetPlayStateResponse::cast)

    /**
     * GetSensorStatusUnsupported throws first, so this always ends in IllegalArgumentException and
     * the cast never runs.
     */
    override suspend fun getSensorStatus(
        request: SensorStatusRequest,
        timeout: Long
    ): SensorStatusResponse {
        return GetSensorStatusUnsupported()().fetch(timeout)
            .cast<app.iot.command.SensorStatusResponse>()
            .toDeviceSensor()
    }

    override suspend fun sendChannelCommand(request: SendChannelCmdRequest, timeout: Long) =
        DeviceLullabyChannelResponse(null, null)

    override suspend fun setSleepModeEnabled(
        request: DeviceControlSetSleepModeRequest,
        timeout: Long
    ) {
        DeviceInfoFetch(
            deviceProvider(serialNumber)!!,
            this,
            request
        )().fetch(timeout)
    }

    /**
     * The `return` inside `let` leaves the function on success. The log line and CommandException
     * run only when deviceProvider returns null.
     */
    override suspend fun getPlayTicket(
        request: DeviceControlGetPlayTicketRequest,
        timeout: Long
    ): PlayTicketResponse {
        deviceProvider(serialNumber)?.let { device ->
            return MqttPlaybackManager(this, deviceProvider, device).invoke(request).fetch(timeout).let { response ->
                toPlayTicket(response.cast())
            }
        }
        Logger.error("Failed to get play ticket for [$serialNumber]")
        throw CommandException("Device [$serialNumber] information load failed")
    }

    /**
     * Only BuzzerCommand.ON maps to true; every other value maps to false. volume and vol_grad
     * fill the next two request arguments in that order.
     */
    override suspend fun sendBuzzerCommand(request: DeviceBuzzerCommandRequest, timeout: Long) = DeviceInfoFetch(
        deviceProvider(serialNumber)!!,
        this,
        DeviceControlSetSleepModeRequest(
            request.on_off == BuzzerCommand.ON,
            request.volume,
            request.vol_grad
        )
    )().fetch(timeout)

    override suspend fun changeWiFi(
        request: DeviceControlChangeWiFiRequest,
        timeout: Long
    ): DeviceControlChangeWiFiResponse {
        return DeviceControlChangeWiFiResponse(null, null)
    }
}

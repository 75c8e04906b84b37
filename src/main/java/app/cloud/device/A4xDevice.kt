/*
 * Implements the device command interface for A4x devices by turning a few commands into calls on
 * the shared cloud HTTP client and rejecting the rest. Each supported command first maps the local
 * serial number to the A4x one through KickedOutRegistry. It then finds the device's region, runs
 * the cloud calls on the io dispatcher, and usually wakes the device first. Buzzer and sleep mode
 * commands also write the device model's stored values, so the local state follows the request. SD
 * card formatting is a two-step exchange: a format request returns a ticket, and that ticket is
 * then polled until the device confirms.
 */
package app.cloud.device

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import a4x.http.A4xApiException
import a4x.http.A4xErrorCode
import app.device.KickedOutRegistry
import app.device.props.RawDataType
import app.device7.DeviceLullabyListItem
import app.device7.DeviceControlSubscribeResponse
import app.device7.DeviceControlUnsubscribeResponse
import app.device7.DeviceControlDeleteLullabyResult
import app.device7.CommandException
import app.device7.DeviceCommand
import app.device7.DeviceCommandApi
import app.device7.DeviceControlChangeWiFiRequest
import app.device7.DeviceControlDeleteLullabyRequest
import app.device7.DeviceControlFormatExternalStorageRequest
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.DeviceControlLullabyGetPlayStateRequest
import app.device7.DeviceControlLullabyGetPlayStateResponse
import app.device7.DeviceControlPlayLullabyRequest
import app.device7.DeviceControlRebootRequest
import app.device7.DeviceControlRtmpStreamRequest
import app.device7.DeviceControlSendMotorCommandRequest
import app.device7.DeviceControlSendPlugCommandRequest
import app.device7.DeviceControlSetSleepModeRequest
import app.device7.DeviceControlUnlockDoorRequest
import app.device7.DeviceControlUnsubscribeRequest
import app.device7.DeviceControlUpgradeSystemRequest
import app.device7.DeviceControlAddLullabyRequest
import app.device7.DeviceControlSubscribeRequest
import app.device7.DeviceBuzzerCommandRequest
import app.device7.DeviceSirenAlarmState
import app.device7.DeviceModel2
import app.device7.ExposureRequest
import app.device7.LightRequest
import app.device7.PlayCallType
import app.device7.PlayTicketResponse
import app.device7.PtzCommandRequest
import app.device7.SendChannelCmdRequest
import app.device7.SensorStatusRequest
import app.device7.SmartLightCommandRequest
import app.device7.WifiListRequest
import app.device7.DeviceControlGetWiFiListResponse
import client.config.HttpClientConfig as ClientConfig
import app.coroutines.AppDispatchers
import app.device7.Ability
import app.device7.StoredValue
import java.net.SocketTimeoutException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/** The dispatcher the A4x cloud calls run on. */
private val io get() = AppDispatchers.dispatcher()

/** No flag enum names gaze detection, so no device has it. */
private val Ability.isGazeDetection: Boolean get() = false

/** The siren slot's value type (DeviceModel2 holds its slots untyped). */
@Suppress("UNCHECKED_CAST")
internal fun sirenAlarm(device: DeviceModel2) = device.sirenAlarmState as StoredValue<DeviceSirenAlarmState>

/**
 * A4X device command implementation; most commands are not supported.
 */
class A4xDevice(
    private val serialNumber: String,
    private val deviceProvider: (String) -> DeviceModel2,
) : DeviceCommandApi {

    // Returns Nothing, so each unsupported override can call this as its only statement whatever
    // its declared return type. The thrown CommandException names this class, the local serial
    // number and the command.
    private fun unsupported(command: DeviceCommand): Nothing {
        throw CommandException("[${A4xDevice::class.simpleName}] No implementation for $serialNumber to ${command.name}!")
    }

    override suspend fun sendChannelCommand(
        request: SendChannelCmdRequest,
        timeoutMillis: Long,
    ): Any? {
        unsupported(DeviceCommand.SendChannelCMD)
    }

    override suspend fun getLullabyPlayState(
        request: DeviceControlLullabyGetPlayStateRequest,
        timeoutMillis: Long
    ): DeviceControlLullabyGetPlayStateResponse {
        unsupported(DeviceCommand.LullabyGetPlayState)
    }

    override suspend fun upgradeSystem(
        request: DeviceControlUpgradeSystemRequest,
        timeoutMillis: Long
    ) {
        // The cloud calls take the A4x serial number, while the constructor's serialNumber is only
        // used locally.
        val sn = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        // The region comes from the device found by the A4x serial number; if no such device
        // exists, getDeviceOrThrow throws before any cloud call is made.
        val region = RawDataType.getDeviceOrThrow(sn, source = "a4x.upgradeSystem").region
        withContext(io) {
            // The wakeup is not guarded here, so if it fails the OTA request is never sent and the
            // exception reaches the caller.
            ClientConfig.client.wakeupDevice(sn, region)
            ClientConfig.client.startOtaUpgrade(sn, request.voiceReminder, region)
        }
    }

    override suspend fun unlockDoor(
        request: DeviceControlUnlockDoorRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.UnlockDoor)
    }

    override suspend fun sendRtmpStreamingCmd(
        request: DeviceControlRtmpStreamRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.RtmpStreaming)
    }

    override suspend fun listLullaby(timeoutMillis: Long): List<DeviceLullabyListItem> {
        unsupported(DeviceCommand.ListLullaby)
    }

    override suspend fun sendPtzCommand(
        request: PtzCommandRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.SendPtzCommand)
    }

    override suspend fun getWiFiList(
        request: WifiListRequest,
        timeoutMillis: Long
    ): DeviceControlGetWiFiListResponse {
        unsupported(DeviceCommand.GetWiFiList)
    }

    override suspend fun addLullaby(
        request: DeviceControlAddLullabyRequest,
        timeoutMillis: Long,
        onQuery: (Int) -> Unit
    ): Any? {
        unsupported(DeviceCommand.AddLullaby)
    }

    override suspend fun sendBuzzerCommand(
        request: DeviceBuzzerCommandRequest,
        timeoutMillis: Long
    ) {
        val device = deviceProvider(serialNumber)
        val sn = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        // A missing siren state reads as null, so the later alarmEnabled check treats it as not
        // enabled.
        val sirenAlarmState = device.sirenAlarmState.value as DeviceSirenAlarmState?
        val canManualStop = (device.ability.value as Ability?)?.isGazeDetection

        Logger.debugLazy { describeManualStop(canManualStop, request, sirenAlarmState) }
        // isGazeDetection above always yields false, so canManualStop is false or null and
        // execution goes on to the enable checks below.
        if (canManualStop == true) {
            withContext(io) {
                ClientConfig.client.wakeupDevice(sn, device.region)
                ClientConfig.client.doAlarm(sn, device.region)
            }
            return
        }

        // A disable request, or an enable while the alarm is already on, returns without any cloud
        // call, so repeated taps do not retrigger the siren.
        if (!request.enable || sirenAlarmState?.alarmEnabled == true) {
            return
        }

        // delay below reads this as milliseconds. For example, a duration of 3000 clears the state
        // after 3 s, and a null duration falls back to 5000 ms.
        val duration = request.duration?.toLong()
        // The state is marked enabled before the cloud calls suspend, so a second request arriving
        // meanwhile sees alarmEnabled true and returns at the check above.
        sirenAlarm(device).updateValue(
            DeviceSirenAlarmState(true, duration)
        )

        withContext(io) {
            ClientConfig.client.wakeupDevice(sn, device.region)
            ClientConfig.client.doAlarm(sn, device.region)
        }

        // Clear the local alarm state once the alarm duration (default 5 s) has passed.
        GlobalScope.launch(io) {
            // The coroutine runs in GlobalScope, so cancelling the calling coroutine does not stop
            // this reset.
            delay(duration ?: 5000L)
            sirenAlarm(device).updateValue(DeviceSirenAlarmState(false))
        }
    }

    override suspend fun getSensorStatus(
        request: SensorStatusRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.GetSensorStatus)
    }

    override suspend fun deleteLullaby(
        request: DeviceControlDeleteLullabyRequest,
        timeoutMillis: Long
    ): DeviceControlDeleteLullabyResult {
        unsupported(DeviceCommand.DeleteLullaby)
    }

    override suspend fun formatExternalStorage(
        request: DeviceControlFormatExternalStorageRequest,
        timeoutMillis: Long
    ) {
        val sn = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        val region = RawDataType.getDeviceOrThrow(sn, source = "a4x.formatExternalStorage").region
        // formatTicket is whatever sdCardFormat returns; a null ticket means there is nothing to
        // poll.
        val formatTicket = withContext(io) {
            try {
                // A failed wakeup is swallowed so that the format request below is still sent.
                ClientConfig.client.wakeupDevice(sn, region)
            } catch (_: Exception) {
                // Ignore wake up fail
            }
            ClientConfig.client.sdCardFormat(sn, region)
        }

        if (formatTicket == null) {
            Logger.error("formatExtStorage failed: a4xSerialNumber:$sn, region: $region")
            return
        }

        // Poll the formatting result using the returned 'formatTicket'.
        val maxTries = 8
        // -1 means not yet confirmed, and 0 means the query succeeded.
        var result = -1

        // At most 8 polls, each after a 1500 ms wait, so about 12 s of waiting plus request time
        // before giving up.
        repeat(maxTries) {
            // After a successful query the remaining iterations do nothing, so there are no
            // further waits or requests.
            if (result != 0) {
                delay(1500)
                try {
                    withContext(io) {
                        // Any query that returns without throwing counts as confirmation; its
                        // return value is not inspected.
                        ClientConfig.client.querySdCardFormat(sn, formatTicket, region)
                        result = 0
                    }
                } catch (e: A4xApiException) {
                    Logger.debugLazy { describeQueryResponse(e) }
                    // Only DeviceNotResponse is retried; any other API error code ends polling at
                    // once and reaches the caller.
                    result = if (e.code == A4xErrorCode.DeviceNotResponse.value) {
                        // device is not response yet, need to retry
                        -1
                    } else {
                        throw e
                    }
                } catch (e: Exception) {
                    // Socket, request and connect timeouts are retried. Anything else is
                    // rethrown.
                    result = if (e is SocketTimeoutException ||
                        e is HttpRequestTimeoutException ||
                        e is ConnectTimeoutException
                    ) {
                        // Timeouts are retried.
                        -1
                    } else {
                        throw e
                    }
                }
            }
        }

        // Reached with -1 when all 8 polls hit retryable errors; the caller then gets a
        // CommandException instead of a silent return.
        if (result != 0) {
            Logger.error("formatExtStorage failed: a4xSerialNumber:$sn, region: $region, result: $result")
            throw CommandException("formatExtStorage failed: result: $result")
        }
    }

    override suspend fun setSleepModeEnabled(
        request: DeviceControlSetSleepModeRequest,
        timeoutMillis: Long
    ) {
        val device = deviceProvider(serialNumber)
        val sn = KickedOutRegistry.getA4xSerialNumber(serialNumber)
        withContext(io) {
            // A wakeup failure is only logged, and the dormancy switch is still attempted.
            try {
                ClientConfig.client.wakeupDevice(sn, device.region)
            } catch (e: Exception) {
                Logger.error("[$serialNumber] wakeupDevice failed: ${e.message}")
            }
            try {
                // Errors from the cloud call are logged and not rethrown, so the caller cannot
                // tell success from failure.
                ClientConfig.client.switchDormancyTimer(sn, request.enable, device.region)
                // The local sleepModeOn value changes only after switchDormancyTimer returns, so a
                // failed switch leaves the previous state in place.
                @Suppress("UNCHECKED_CAST") (device.sleepModeOn as StoredValue<Boolean>).updateValue(request.enable)
            } catch (t: Throwable) {
                Logger.error(
                    "Failed to set the dormancy state of $sn. cause: ${t.message}",
                    tag = this::class.simpleName
                )
            }
        }
    }

    override suspend fun sendExposureCommand(
        request: ExposureRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.SendExposureCommand)
    }

    override suspend fun sendSmartLightCommand(
        request: SmartLightCommandRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.SendSmartLightCommand)
    }

    override suspend fun getPlayTicket(
        request: DeviceControlGetPlayTicketRequest,
        timeoutMillis: Long
    ): PlayTicketResponse {
        Logger.debugLazy { describeCall(request) }
        // Unknown gets its own message; the when below rejects every other type except Play and
        // Replay.
        if (request.callType == PlayCallType.Unknown) {
            throw IllegalArgumentException("Failed to get ticket for unknown callType!")
        }
        val callType = when (request.callType) {
            PlayCallType.Play, PlayCallType.Replay -> request.callType
            else -> throw IllegalArgumentException("DevicePlayChannelCallType for A4x device must be Play or Replay!")
        }

        // Unlike the other commands, the region is looked up with the local serial number, while
        // the ticket request below uses the A4x one.
        val region = RawDataType.getDeviceOrThrow(serialNumber, source = "a4x.getPlayTicket").region
        val ticketInfo = withContext(io) {
            ClientConfig.client.getWebRtcTicket(KickedOutRegistry.getA4xSerialNumber(serialNumber), region)
        }
        // A null ticket gives an empty playlist rather than an error, so callers must handle a
        // response with no entries.
        val detail = ticketInfo?.toPlaylistDetail()
        return PlayTicketResponse(callType, if (detail == null) emptyList() else listOf(detail))
    }

    override suspend fun sendLightCommand(
        request: LightRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.SendLightCommand)
    }

    override suspend fun reboot(
        request: DeviceControlRebootRequest,
        timeoutMillis: Long
    ) {
        unsupported(DeviceCommand.Reboot)
    }

    override suspend fun changeWiFi(
        request: DeviceControlChangeWiFiRequest,
        timeoutMillis: Long
    ) {
        unsupported(DeviceCommand.ChangeWiFi)
    }

    override suspend fun sendMotorCommand(
        request: DeviceControlSendMotorCommandRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.SendMotorCommand)
    }

    override suspend fun unsubscribeProperties(
        request: DeviceControlUnsubscribeRequest,
    ): DeviceControlUnsubscribeResponse {
        unsupported(DeviceCommand.UnsubscribeProperties)
    }

    override suspend fun stopLullaby(timeoutMillis: Long): Any? {
        unsupported(DeviceCommand.StopLullaby)
    }

    override suspend fun subscribeProperties(
        request: DeviceControlSubscribeRequest,
    ): DeviceControlSubscribeResponse {
        unsupported(DeviceCommand.SubscribeProperties)
    }

    override suspend fun playLullaby(
        request: DeviceControlPlayLullabyRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.PlayLullaby)
    }

    override suspend fun sendPlugCommand(
        request: DeviceControlSendPlugCommandRequest,
        timeoutMillis: Long
    ): Any? {
        unsupported(DeviceCommand.SendPlugCommand)
    }

    // Builds the debug line logged for each A4xApiException during format polling, showing the
    // error code and message.
    private fun describeQueryResponse(exception: A4xApiException): String {
        return "$serialNumber: query-response: ret:${exception.code}, msg:${exception.message}"
    }

    private fun describeCall(request: DeviceControlGetPlayTicketRequest): String {
        return "device:$serialNumber, call:${request.callType}, provider:${request.provider}"
    }

    // Builds the debug line for a buzzer request, showing the manual-stop flag, the requested
    // enable and whether the alarm was already on.
    private fun describeManualStop(
        canManualStop: Boolean?,
        request: DeviceBuzzerCommandRequest,
        sirenAlarmState: DeviceSirenAlarmState?,
        ): String {
        return "[$serialNumber] canManualStop:${canManualStop}, request.enable:${request.enable}, " +
                "wasEnabled:${sirenAlarmState?.alarmEnabled}"
    }
}

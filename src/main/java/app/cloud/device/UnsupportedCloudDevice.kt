/*
 * Stands in for devices on cloud platforms that have no command implementation. Every
 * DeviceCommandApi method it overrides throws CommandException through one helper, before reading
 * its request or timeout. The message names the class, the serial number and the DeviceCommand
 * value's name, so a log shows which device and command were tried. Nothing is sent to any device
 * and no state is kept between calls.
 */
package app.cloud.device

import app.device7.DeviceLullabyListItem
import app.device7.DeviceControlSubscribeResponse
import app.device7.DeviceControlUnsubscribeResponse
import app.device7.DeviceControlDeleteLullabyResult
import app.device7.CommandException
import app.device7.DeviceBuzzerCommandRequest
import app.device7.DeviceCommand
import app.device7.DeviceCommandApi
import app.device7.DeviceControlAddLullabyRequest
import app.device7.DeviceControlChangeWiFiRequest
import app.device7.DeviceControlChangeWiFiResponse
import app.device7.DeviceControlDeleteLullabyRequest
import app.device7.DeviceControlFormatExternalStorageRequest
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.PlayTicketResponse
import app.device7.DeviceControlGetWiFiListResponse
import app.device7.DeviceControlLullabyGetPlayStateRequest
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

/**
 * serialNumber is public, and inside this class it serves only the error message.
 */
class UnsupportedCloudDevice(val serialNumber: String) : DeviceCommandApi {

    /**
     * Returning Nothing lets each override keep its declared return type, such as a response or a
     * list, with a body that only calls this.
     */
    private fun unsupported(command: DeviceCommand): Nothing {
        throw CommandException("[${UnsupportedCloudDevice::class.simpleName}] No implementation for $serialNumber to ${command.name}!")
    }

    override suspend fun getWiFiList(
        request: WifiListRequest,
        timeout: Long
    ): DeviceControlGetWiFiListResponse {
        // Callers get CommandException, not an empty WiFi list.
        unsupported(DeviceCommand.GetWiFiList)
    }

    override suspend fun upgradeSystem(
        request: DeviceControlUpgradeSystemRequest,
        timeout: Long
    ) {
        // No firmware command is built or sent.
        unsupported(DeviceCommand.UpgradeSystem)
    }

    override suspend fun reboot(request: DeviceControlRebootRequest, timeout: Long) {
        unsupported(DeviceCommand.Reboot)
    }

    override suspend fun sendExposureCommand(request: ExposureRequest, timeout: Long) {
        unsupported(DeviceCommand.SendExposureCommand)
    }

    /**
     * Throws rather than returning an empty list.
     */
    override suspend fun listLullaby(timeout: Long): List<DeviceLullabyListItem> {
        unsupported(DeviceCommand.ListLullaby)
    }

    override suspend fun sendPlugCommand(request: DeviceControlSendPlugCommandRequest, timeout: Long) {
        unsupported(DeviceCommand.SendPlugCommand)
    }

    override suspend fun sendRtmpStreamingCmd(
        request: DeviceControlRtmpStreamRequest,
        timeout: Long
    ) {
        // The command value is RtmpStreaming, which does not match the method name.
        unsupported(DeviceCommand.RtmpStreaming)
    }

    override suspend fun playLullaby(request: DeviceControlPlayLullabyRequest, timeout: Long) {
        unsupported(DeviceCommand.PlayLullaby)
    }

    /**
     * callback is never invoked.
     */
    override suspend fun addLullaby(request: DeviceControlAddLullabyRequest, timeout: Long, callback: (Int) -> Unit) {
        unsupported(DeviceCommand.AddLullaby)
    }

    override suspend fun sendLightCommand(request: LightRequest, timeout: Long) {
        unsupported(DeviceCommand.SendLightCommand)
    }

    /**
     * LullabyDeviceService answers unsubscribe with an empty response, but this throws.
     */
    override suspend fun unsubscribeProperties(request: DeviceControlUnsubscribeRequest): DeviceControlUnsubscribeResponse {
        unsupported(DeviceCommand.UnsubscribeProperties)
    }

    override suspend fun stopLullaby(timeout: Long) {
        unsupported(DeviceCommand.StopLullaby)
    }

    override suspend fun sendMotorCommand(
        request: DeviceControlSendMotorCommandRequest,
        timeout: Long
    ) {
        // SendMotorCommand is the value reported in the message.
        unsupported(DeviceCommand.SendMotorCommand)
    }

    override suspend fun getLullabyPlayState(
        request: DeviceControlLullabyGetPlayStateRequest,
        timeout: Long
    ) {
        // The command is reported as LullabyGetPlayState, with the word order reversed from the
        // method name.
        unsupported(DeviceCommand.LullabyGetPlayState)
    }

    override suspend fun formatExternalStorage(
        request: DeviceControlFormatExternalStorageRequest,
        timeout: Long
    ) {
        unsupported(DeviceCommand.FormatExternalStorage)
    }

    override suspend fun sendPtzCommand(request: PtzCommandRequest, timeout: Long) {
        unsupported(DeviceCommand.SendPtzCommand)
    }

    override suspend fun subscribeProperties(request: DeviceControlSubscribeRequest): DeviceControlSubscribeResponse {
        // Subscribing throws as well, so a caller expecting subscription to always succeed gets
        // CommandException here.
        unsupported(DeviceCommand.SubscribeProperties)
    }

    override suspend fun unlockDoor(request: DeviceControlUnlockDoorRequest, timeout: Long) {
        unsupported(DeviceCommand.UnlockDoor)
    }

    override suspend fun deleteLullaby(request: DeviceControlDeleteLullabyRequest, timeout: Long): DeviceControlDeleteLullabyResult {
        // No DeviceControlDeleteLullabyResult is built, so no result code reaches the caller.
        unsupported(DeviceCommand.DeleteLullaby)
    }

    override suspend fun sendSmartLightCommand(
        request: SmartLightCommandRequest,
        timeout: Long
    ) {
        unsupported(DeviceCommand.SendSmartLightCommand)
    }

    override suspend fun getSensorStatus(
        request: SensorStatusRequest,
        timeout: Long
    ) {
        // Throws CommandException, where LullabyDeviceService's version throws
        // IllegalArgumentException.
        unsupported(DeviceCommand.GetSensorStatus)
    }

    override suspend fun sendChannelCommand(request: SendChannelCmdRequest, timeout: Long) {
        // The command value is spelled SendChannelCMD.
        unsupported(DeviceCommand.SendChannelCMD)
    }

    override suspend fun setSleepModeEnabled(
        request: DeviceControlSetSleepModeRequest,
        timeout: Long
    ) {
        // The sleep-mode request is not read; SetSleepModeEnabled is the value named in the
        // message.
        unsupported(DeviceCommand.SetSleepModeEnabled)
    }

    override suspend fun getPlayTicket(
        request: DeviceControlGetPlayTicketRequest,
        timeout: Long
    ): PlayTicketResponse {
        // Fails even when device info exists, since nothing is looked up.
        unsupported(DeviceCommand.GetPlayTicket)
    }

    override suspend fun sendBuzzerCommand(
        request: DeviceBuzzerCommandRequest,
        timeout: Long
    ) {
        // Neither the enable flag nor the duration is read, and the buzzer command fails at once.
        unsupported(DeviceCommand.SendBuzzerCommand)
    }

    override suspend fun changeWiFi(
        request: DeviceControlChangeWiFiRequest,
        timeout: Long
    ): DeviceControlChangeWiFiResponse {
        // Like every other method here, changeWiFi throws before anything is sent.
        unsupported(DeviceCommand.ChangeWiFi)
    }
}

/*
 * Declares the suspend calls that send control commands to a device. Each takes a request object,
 * several of which default to a freshly built one, and most take a timeout; a call suspends until
 * it gets an answer. Most calls return Any?, so callers must cast the result. A few return typed
 * responses: lullaby deletion, the play ticket, the Wi-Fi list, the lullaby list and the property
 * subscriptions.
 */
package app.device7

import app.network.ApiException

/**
 * Device commands. Each timeout is in milliseconds; most commands wait 30000 ms by default, the
 * lullaby calls 15000 ms and the Wi-Fi calls 180000 ms (three minutes).
 */
interface DeviceCommandApi {
    /**
     * Like getWiFiList, this waits 180000 ms by default, six times the usual 30000 ms.
     */
    suspend fun changeWiFi(request: DeviceControlChangeWiFiRequest, timeout: Long = 180000): Any?

    suspend fun deleteLullaby(request: DeviceControlDeleteLullabyRequest, timeout: Long = 15000): DeviceControlDeleteLullabyResult

    @Throws(ApiException::class)
    suspend fun formatExternalStorage(
        request: DeviceControlFormatExternalStorageRequest = DeviceControlFormatExternalStorageRequest(),
        timeout: Long = 30000,
    ): Any?

    /**
     * Takes a callback in addition to the timeout, and has no default timeout.
     */
    suspend fun addLullaby(request: DeviceControlAddLullabyRequest, timeout: Long, callback: (Int) -> Unit): Any?

    suspend fun getLullabyPlayState(request: DeviceControlLullabyGetPlayStateRequest, timeout: Long = 15000): Any?

    /**
     * Neither this nor subscribeProperties takes a timeout.
     */
    suspend fun unsubscribeProperties(request: DeviceControlUnsubscribeRequest): DeviceControlUnsubscribeResponse

    /**
     * The play ticket comes back typed as PlayTicketResponse rather than as Any?.
     */
    suspend fun getPlayTicket(request: DeviceControlGetPlayTicketRequest, timeout: Long = 30000): PlayTicketResponse

    /**
     * There is no timeout parameter, so how long this waits is left to the implementation.
     */
    suspend fun subscribeProperties(request: DeviceControlSubscribeRequest): DeviceControlSubscribeResponse

    /**
     * The sensor status comes back untyped, so callers must cast it.
     */
    suspend fun getSensorStatus(request: SensorStatusRequest, timeout: Long = 30000): Any?

    suspend fun getWiFiList(request: WifiListRequest = WifiListRequest(), timeout: Long = 180000): DeviceControlGetWiFiListResponse

    /**
     * This is the one lullaby call that defaults to 30000 ms instead of 15000 ms. Like
     * stopLullaby, it takes no request object.
     */
    suspend fun listLullaby(timeout: Long = 30000): List<DeviceLullabyListItem>

    /**
     * It shares the 15000 ms default with deleteLullaby, getLullabyPlayState and stopLullaby.
     */
    suspend fun playLullaby(request: DeviceControlPlayLullabyRequest, timeout: Long = 15000): Any?

    suspend fun reboot(request: DeviceControlRebootRequest = DeviceControlRebootRequest(), timeout: Long = 30000): Any?

    suspend fun sendBuzzerCommand(request: DeviceBuzzerCommandRequest, timeout: Long = 30000): Any?

    suspend fun sendChannelCommand(request: SendChannelCmdRequest, timeout: Long = 30000): Any?

    suspend fun sendExposureCommand(request: ExposureRequest, timeout: Long = 30000): Any?

    suspend fun sendLightCommand(request: LightRequest, timeout: Long = 30000): Any?

    suspend fun sendMotorCommand(request: DeviceControlSendMotorCommandRequest, timeout: Long = 30000): Any?

    suspend fun sendPlugCommand(request: DeviceControlSendPlugCommandRequest, timeout: Long = 30000): Any?

    suspend fun sendPtzCommand(request: PtzCommandRequest, timeout: Long = 30000): Any?

    suspend fun sendRtmpStreamingCmd(request: DeviceControlRtmpStreamRequest, timeout: Long = 30000): Any?

    suspend fun sendSmartLightCommand(request: SmartLightCommandRequest, timeout: Long = 30000): Any?

    suspend fun setSleepModeEnabled(request: DeviceControlSetSleepModeRequest, timeout: Long = 30000): Any?

    suspend fun stopLullaby(timeout: Long = 15000): Any?

    suspend fun unlockDoor(request: DeviceControlUnlockDoorRequest = DeviceControlUnlockDoorRequest(), timeout: Long = 30000): Any?

    /**
     * The default request is built with voiceReminder false.
     */
    suspend fun upgradeSystem(
        request: DeviceControlUpgradeSystemRequest = DeviceControlUpgradeSystemRequest(false),
        timeout: Long = 30000,
    ): Any?
}

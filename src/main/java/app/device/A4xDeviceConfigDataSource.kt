/*
 * Keeps a device's user config in sync between a held copy and the server. isDataChanged folds one
 * config into another field by field through RuleEvaluator. submitToDevice uploads the config and
 * then sends the time zone as a separate request. fetchFromSource downloads the config. Both
 * network methods call KickedOutRegistry.checkKickedOut with the serial before any request, and
 * pass any A4xApiException to KickedOutRegistry.handleError.
 */
package app.device

import a4x.http.api.A4xDeviceConfig
import client.config.HttpClientConfig
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import devices2.SetDeviceTimeZoneRequest
import app.diff.RuleEvaluator
import app.diff.mergeField
import a4x.http.A4xApiException
import logging.Logger
import sdk.SdkCore

/**
 * deviceId may be null; it and the fixed tag string are handed straight to BaseDataSource.
 */
class A4xDeviceConfigDataSource(deviceId: Long?) :
    BaseDataSource<A4xDeviceConfig>(deviceId, "A4xDeviceConfigDataSource") {

    override fun isDataChanged(src: A4xDeviceConfig, dst: A4xDeviceConfig): Boolean {
        // Returns whatever mergeFromSrcToDst yields for this block. Only the properties named in a
        // mergeField call below take part, so a new A4xDeviceConfig property is ignored here until
        // a getter and setter pair is added for it.
        return RuleEvaluator.mergeFromSrcToDst(src, dst) {

            mergeField(
                { needMotion },
                { needMotion = it }
            )

            mergeField(
                { motionSensitivity },
                { motionSensitivity = it }
            )

            mergeField(
                { needNightVision },
                { needNightVision = it }
            )

            mergeField(
                { nightVisionSensitivity },
                { nightVisionSensitivity = it }
            )

            mergeField(
                { nightThresholdLevel },
                { nightThresholdLevel = it }
            )

            mergeField(
                { needAlarm },
                { needAlarm = it }
            )

            mergeField(
                { alarmSeconds },
                { alarmSeconds = it }
            )

            mergeField(
                { needVideo },
                { needVideo = it }
            )

            mergeField(
                { videoSeconds },
                { videoSeconds = it }
            )

            mergeField(
                { deviceLanguage },
                { deviceLanguage = it }
            )

            mergeField(
                { timeZone },
                { timeZone = it }
            )

            mergeField(
                { nightVisionMode },
                { nightVisionMode = it }
            )

            mergeField(
                { whiteLightScintillation },
                { whiteLightScintillation = it }
            )

            mergeField(
                { devicePersonDetect },
                { devicePersonDetect = it }
            )

            mergeField(
                { motionTrack },
                { motionTrack = it }
            )

            mergeField(
                { motionTrackMode },
                { motionTrackMode = it }
            )

            mergeField(
                { deviceSupportLanguage },
                { deviceSupportLanguage = it }
            )

            mergeField(
                { antiflickerSwitch },
                { antiflickerSwitch = it }
            )

            mergeField(
                { antiflicker },
                { antiflicker = it }
            )

            mergeField(
                { mirrorFlip },
                { mirrorFlip = it }
            )

            mergeField(
                { recLamp },
                { recLamp = it }
            )

            mergeField(
                { voiceVolumeSwitch },
                { voiceVolumeSwitch = it }
            )

            mergeField(
                { voiceVolume },
                { voiceVolume = it }
            )

            mergeField(
                { alarmVolume },
                { alarmVolume = it }
            )

            mergeField(
                { cryDetect },
                { cryDetect = it }
            )

            mergeField(
                { cryDetectLevel },
                { cryDetectLevel = it }
            )
        }
    }

    /**
     * The general config is sent first and the time zone second, so a time zone failure never
     * blocks the main update.
     */
    override suspend fun submitToDevice(device: DeviceModel2, data: A4xDeviceConfig) {
        val serial = device.serialNumber
        // Runs outside the try, so whatever checkKickedOut throws is not routed to handleError.
        KickedOutRegistry.checkKickedOut(serial)
        try {
            // 提交设备通用配置
            HttpClientConfig.client.updateUserConfig(data, device.region)
            // 单独提交时区, 失败只记录日志
            val issueTimeZone = data.timeZone
            // A null or empty time zone skips the second request; for example, "" sends nothing.
            if (!issueTimeZone.isNullOrEmpty()) {
                // This catch takes every Exception, including A4xApiException. A time zone failure
                // is therefore only logged and never reaches handleError, even though the general
                // config has already been saved.
                try {
                    val request = SetDeviceTimeZoneRequest(issueTimeZone, null, null)
                    val repository = SdkCore.serviceHub.deviceHttpService
                    repository.updateDeviceTimezone(serial, device.region, request)
                } catch (e: Exception) {
                    Logger.error(
                        "$serial: update timezone $issueTimeZone failed. err: ${e.message}"
                    )
                }
            }
        } catch (e: A4xApiException) {
            // Only failures from updateUserConfig, not from the time zone request, arrive here.
            KickedOutRegistry.handleError(serial, e)
        }
    }

    override suspend fun fetchFromSource(device: DeviceModel2): A4xDeviceConfig? {
        val serial = device.serialNumber
        KickedOutRegistry.checkKickedOut(serial)
        // The config is requested with the key from getA4xSerialNumber rather than the raw serial.
        // The raw serial is still used for the kick-out check and for error handling.
        val serverSessionKey = KickedOutRegistry.getA4xSerialNumber(serial)
        try {
            val response = HttpClientConfig.client.getUserConfig(serverSessionKey, device.region)
            // A null response is turned into an A4xApiException with code -2025, so it takes the
            // same handleError path as a server error.
            if (response == null) {
                throw A4xApiException(
                    -2025,
                    "No A4xDeviceConfig response for $serial!"
                )
            }
            return response
        } catch (e: A4xApiException) {
            // The function has no return after this catch, so this code compiles only if
            // handleError never returns normally.
            KickedOutRegistry.handleError(serial, e)
        }
    }
}

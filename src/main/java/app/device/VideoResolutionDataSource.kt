/*
 * Reads and writes a device's video resolution through HttpClientConfig.client, using a serial
 * number that KickedOutRegistry maps from the device's own serial. Both paths clear the kicked-out
 * state first and send A4xApiException to KickedOutRegistry.handleError. A write is checked
 * against the supported modes and preceded by a best-effort wake-up call. A read takes the enum
 * attribute named videoResolution, or falls back to defaults when it is absent. Change checks
 * merge mode and then supportedModes through RuleEvaluator.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.device7.VideoResolution
import app.diff.RuleEvaluator
import app.diff.mergeField
import client.config.HttpClientConfig
import a4x.http.A4xApiException
import a4x.http.api.DeviceEnumAttribute
import logging.Logger

class VideoResolutionDataSource(freshPeriodMs: Long?) :
    BaseDataSource<VideoResolution>(freshPeriodMs, "A4xDeviceVideoResolutionDataSource") {

    override suspend fun submitToDevice(device: DeviceModel2, data: VideoResolution) {
        setResolution(device, data)
    }

    suspend fun setResolution(device: DeviceModel2, videoResolution: VideoResolution) {
        val deviceKey = device.serialNumber
        // Registry calls and log lines use deviceKey, while the HTTP calls use this mapped
        // sessionKey.
        val sessionKey = KickedOutRegistry.getA4xSerialNumber(deviceKey)

        val mode = videoResolution.mode
        // Modes come from the argument first and otherwise from the cached VideoResolution for
        // this device.
        val supportedModes = videoResolution.supportedModes ?: (getCacheEntry(deviceKey)?.value as VideoResolution?)?.supportedModes

        // For example, mode "high" with modes [mid, high] passes, while "low" or an empty mode
        // list throws before any network call.
        if (mode.isNullOrEmpty() || supportedModes.isNullOrEmpty() || !supportedModes.contains(mode)) {
            throw IllegalArgumentException("Invalid videoResolution: $videoResolution")
        }

        KickedOutRegistry.resetKickedOut(deviceKey)

        // A failed wake-up is only logged, so the attribute change is still attempted.
        try {
            HttpClientConfig.client.wakeupDevice(sessionKey, region = device.region)
        } catch (e: Exception) {
            Logger.error("[$deviceKey] wakeupDevice failed: ${e.message}")
        }

        try {
            HttpClientConfig.client.modifyDeviceAttributes(
                serialNumber = sessionKey,
                attributes = listOf(DeviceEnumAttribute("videoResolution", value = mode)),
                region = device.region,
            )
        } catch (e: A4xApiException) {
            Logger.error("$deviceKey set video resolution failed. err: ${e.stackTraceToString()}")
            // API errors go to the registry, while any other exception is logged and then
            // rethrown.
            KickedOutRegistry.handleError(deviceKey, e)
        } catch (e: Exception) {
            Logger.error("$deviceKey set video resolution failed. err: ${e.stackTraceToString()}")
            throw e
        }
    }

    override suspend fun fetchFromSource(device: DeviceModel2): VideoResolution {
        val deviceKey = device.serialNumber
        val sessionKey = KickedOutRegistry.getA4xSerialNumber(deviceKey)
        KickedOutRegistry.resetKickedOut(deviceKey)

        try {
            val attrs = HttpClientConfig.client.getDeviceAttributes(serialNumber = sessionKey, region = device.region).data?.modifiableAttributes
            val videoResolutionAttr = attrs?.firstOrNull { it.name == "videoResolution" }
            // No resolution attribute reported: fall back to the default modes
            if (videoResolutionAttr == null) {
                return VideoResolution(listOf("mid", "high"), mode = "mid")
            }

            if (videoResolutionAttr is DeviceEnumAttribute) {
                val videoResolution = videoResolutionAttr.value
                val supportedModes = videoResolutionAttr.options
                Logger.info("videoResolution:$videoResolution, supportedModes:$supportedModes")
                return VideoResolution(supportedModes = supportedModes, mode = videoResolution)
            } else {
                // This IllegalArgumentException is not a A4xApiException, so it passes through
                // the catch below to the caller.
                throw IllegalArgumentException("Invalid videoResolution: $videoResolutionAttr")
            }
        } catch (e: A4xApiException) {
            // Nothing is returned after this catch, so handleError must not return normally for
            // this function to compile.
            KickedOutRegistry.handleError(deviceKey, e)
        }
    }

    override fun isDataChanged(oldValue: VideoResolution, newValue: VideoResolution): Boolean {
        return isSameResolution(oldValue, newValue)
    }

    fun isSameResolution(src: VideoResolution, dst: VideoResolution): Boolean {
        return RuleEvaluator.mergeFromSrcToDst(src, dst) {
            // Mode is merged before supportedModes.
            mergeField({ mode }, { mode = it })
            mergeField({ supportedModes }, { supportedModes = it })
        }
    }
}

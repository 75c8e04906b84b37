/*
 * Keeps device shadow documents in step with the cloud IoT service for one owner, on top of a
 * shared base data source. Reads fetch the shadow through AwsIotManager, and change detection
 * compares only the reported section of state. Syncs of documents missing desired or reported
 * state take their status from the cached entry. Submits copy both sections with a video merge
 * handler that strips dynamic video fields, and they send nothing unless reported state has
 * content.
 */
package app.device

import app.device.props.RawDataType
import app.device.props.DeviceUtils
import app.device7.BaseDataSource
import app.device7.FetchFailedException
import app.device7.DeviceModel2
import app.diff.RuleEvaluator
import app.diff.mergeField
import app.iot.aws.AwsIotManager
import iot.shadow.DeviceVideo
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

class BrateTecDataSource(ownerId: Long) :
    BaseDataSource<ShadowDocument>(
        ownerId,
        TAG,
    ) {
    companion object {
        private const val TAG = "BrateTecDocumentDataSource"
    }

    override fun syncRawDataToDevice(
        serialNumber: String,
        data: Any?,
        persistentStatus: Long,
        reason: String
    ) {
        // The cast throws on null data or on data of any other type; only the smart-cast document
        // is used after it.
        if ((data as ShadowDocument).state.desired == null || data.state.reported == null) {
            // Without both desired and reported, continue from the cached status
            val stored = getCacheEntry(serialNumber)
            // With a cached timestamp of 41 the status becomes 42, and with no cache entry it
            // becomes 1.
            val status = (stored?.timestamp ?: 0L) + 1L
            super.syncRawDataToDevice(serialNumber, data, status, reason)
        } else {
            super.syncRawDataToDevice(serialNumber, data, persistentStatus, reason)
        }
    }

    override suspend fun submitToDevice(dev: DeviceModel2, data: ShadowDocument) {
        if (!DeviceUtils.isSupported(dev)) {
            val deviceInfo = RawDataType.getIoTDevice(dev.serialNumber)
            Logger.debugLazy { "${dev.serialNumber} update ${Json.encodeToString(data)}" }
            // Both copies carry the video merge handler, so clearDynamicFields shapes any video
            // field merged through them.
            val desiredReq = copyWithHandlers(data.state.desired)
            val reportedReq = copyWithHandlers(data.state.reported)
            // A null or empty-object reported section skips the update entirely, whatever desired
            // holds.
            if (reportedReq != null && !DeviceUtils.isEmptyJsonObject(reportedReq)) {
                // Reported is replaced by the prepared copy, and desired becomes the prepared
                // desired, or null when it is empty.
                AwsIotManager.updateDeviceState(
                    deviceInfo,
                    data.copy(
                        state = {
                            it.copy(
                                reportedRule = { reportedReq },
                                desiredRule = { old -> selectIfValid(desiredReq, old) },
                            )
                        },
                    )
                )
            }
        }
    }

    override fun isDataChanged(src: ShadowDocument, dst: ShadowDocument): Boolean {
        // Only state.reported is merged, so differences in desired state alone do not affect the
        // result.
        return RuleEvaluator.mergeFromSrcToDst(src, dst) {
            mergeField({ state }) { mergeAllFields(it.reported, state.reported) }
        }
    }

    override suspend fun fetchFromSource(dev: DeviceModel2): ShadowDocument {
        val serialNumber = dev.serialNumber
        val deviceInfo = RawDataType.getIoTDevice(serialNumber)
        // The optional handler runs with the serial number before the shadow is requested.
        RawDataType.handler?.call(serialNumber)
        val proto = AwsIotManager.getDeviceState(deviceInfo)
        // A null shadow becomes a FetchFailedException naming the document class, or TAG if no
        // simple name exists.
        return proto ?: throw FetchFailedException(serialNumber, ShadowDocument::class.simpleName ?: TAG)
    }

    private fun copyWithHandlers(it: IoTDeviceShadow?): IoTDeviceShadow? {
        return it?.copy(
            videoMerge = { video -> clearDynamicFields(video) },
        )
    }

    private fun selectIfValid(a: IoTDeviceShadow?, b: IoTDeviceShadow?): IoTDeviceShadow? {
        // Returns a only when it is non-null and not an empty JSON object, otherwise null.
        return if (a == null || DeviceUtils.isEmptyJsonObject(a)) {
            null
        } else {
            a
        }
    }

    // Keeps only the mode once any other video field is set
    private fun clearDynamicFields(it: DeviceVideo?): DeviceVideo? {
        val mode = it?.mode
        val supportModes = it?.supportModes
        val bitrateLevel = it?.bitrateLevel
        val resolutionLevel = it?.resolutionLevel
        // With no supportModes, bitrate or resolution set, the video passes through unchanged,
        // null included.
        return if (supportModes == null && bitrateLevel == null && resolutionLevel == null) {
            it
        } else if (mode == null) {
            // If, for example, bitrateLevel is set but mode is null, the whole video field is
            // dropped.
            null
        } else {
            DeviceVideo(
                mode = mode
            )
        }
    }
}

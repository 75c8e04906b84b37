package app.device

import app.device.props.DeviceUtils
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import devices2.GetDeviceTimeZoneResponse
import devices2.SetDeviceTimeZoneRequest
import logging.Logger
import sdk.CloudSdk

/**
 * Reads and writes one device's time zone through the cloud repository, keyed by the device's
 * serial number and region.
 */
class DeviceTimeZoneDataSource(timeoutMs: Long) : BaseDataSource<DeviceTimeZoneData>(timeoutMs, "DeviceTimeZoneDataSource") {

    private fun getDescription(device: DeviceModel2): String =
        "${device.serialNumber} fetch DeviceTimeZone"

    override suspend fun fetchFromSource(device: DeviceModel2): DeviceTimeZoneData {
        Logger.debugLazy { getDescription(device) }
        // Any exception from the lookup is swallowed and an empty response is used instead, so a
        // fetch never fails and yields that response's default fields.
        val model = try {
            CloudSdk.instance.storage.repository.getDeviceTimeZone(device.serialNumber, device.region)
        } catch (_: Exception) {
            GetDeviceTimeZoneResponse()
        }
        // Response fields map as timezoneName to name, timezone to code, and summerTime to
        // summerTime.
        return DeviceTimeZoneData(model.timezoneName, model.timezone, model.summerTime)
    }

    override suspend fun submitToDevice(device: DeviceModel2, data: DeviceTimeZoneData) {
        persistTimeZone(device, data)
    }

    suspend fun persistTimeZone(device: DeviceModel2, data: DeviceTimeZoneData) {
        var req: SetDeviceTimeZoneRequest? = SetDeviceTimeZoneRequest(data.name, data.code, data.summerTime)
        // A request that serializes to an empty JSON object is dropped, and no update call is made
        // for it.
        if (DeviceUtils.isEmptyJsonObject(req)) req = null
        if (req != null && !DeviceUtils.isEmptyJsonObject(req)) {
            CloudSdk.instance.storage.repository.updateDeviceTimezone(device.serialNumber, device.region, req)
        }
    }

    /**
     * 按字段合并规则将 [src] 合并到 [dst]，并返回合并结果。
     */
    fun hasChanged(src: DeviceTimeZoneData, dst: DeviceTimeZoneData): Boolean =
        RuleEvaluator.mergeFromSrcToDst(src, dst) { registerFieldMergers(this) }

    /**
     * Change detection runs the field merge, whose registered writers set fields on the data being
     * merged.
     */
    override fun isDataChanged(src: DeviceTimeZoneData, dst: DeviceTimeZoneData): Boolean =
        hasChanged(src, dst)

    companion object {
        private fun readTimeZoneId(data: DeviceTimeZoneData): String = data.name

        private fun writeTimeZoneId(data: DeviceTimeZoneData, name: String) {
            data.name = name
        }

        private fun readOffset(data: DeviceTimeZoneData): Int? = data.code

        private fun writeOffset(data: DeviceTimeZoneData, code: Int) {
            data.code = code
        }

        private fun readDstFlag(data: DeviceTimeZoneData): Boolean? = data.summerTime

        private fun writeDstFlag(data: DeviceTimeZoneData, flag: Boolean) {
            data.summerTime = flag
        }

        /**
         * 注册时区字段的合并规则。
         *
         * @param target 目标合并对象，接收规则注册
         */
        private fun registerFieldMergers(target: MergeTarget) {
            // Only name, code and summerTime take part in the merge; a new field needs its own
            // reader and writer pair registered here.
            target.mergeField(
                reader = { readTimeZoneId(this) },
                writer = { writeTimeZoneId(this, it) }
            )
            target.mergeField(
                reader = { readOffset(this) },
                writer = { writeOffset(this, it) }
            )
            target.mergeField(
                reader = { readDstFlag(this) },
                writer = { writeDstFlag(this, it) }
            )
        }
    }
}

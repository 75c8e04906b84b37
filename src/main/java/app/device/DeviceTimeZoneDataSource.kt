/*
 * Reads and writes a device's time zone (name, offset code, summer-time flag) through the SDK's
 * device HTTP service as a BaseDataSource. A fetch failure degrades to a default response rather
 * than an error. A submit is skipped when the request has no content. Change detection runs
 * RuleEvaluator over the three field mergers registered in the companion.
 */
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
import sdk.SdkCore

class DeviceTimeZoneDataSource(timeoutMs: Long) : BaseDataSource<DeviceTimeZone>(timeoutMs, "DeviceTimeZoneDataSource") {

    private fun getDescription(device: DeviceModel2): String =
        "${device.serialNumber} fetch DeviceTimeZone"

    override suspend fun fetchFromSource(device: DeviceModel2): DeviceTimeZone {
        Logger.debugLazy { getDescription(device) }
        val model = try {
            SdkCore.serviceHub.deviceHttpService.getDeviceTimeZone(device.serialNumber, device.region)
        } catch (_: Exception) {
            // Any exception is swallowed here, so the caller receives a DeviceTimeZone built from
            // the default response's fields instead of a failure.
            GetDeviceTimeZoneResponse()
        }
        return DeviceTimeZone(model.timezoneName, model.timezone, model.summerTime)
    }

    override suspend fun submitToDevice(device: DeviceModel2, data: DeviceTimeZone) {
        persistTimeZone(device, data)
    }

    suspend fun persistTimeZone(device: DeviceModel2, data: DeviceTimeZone) {
        var req: SetDeviceTimeZoneRequest? = SetDeviceTimeZoneRequest(data.name, data.code, data.summerTime)
        // An empty request is nulled and then filtered by the following check, so
        // updateDeviceTimezone is only called when isEmptyJsonObject reports content.
        if (DeviceUtils.isEmptyJsonObject(req)) req = null
        if (req != null && !DeviceUtils.isEmptyJsonObject(req)) {
            SdkCore.serviceHub.deviceHttpService.updateDeviceTimezone(device.serialNumber, device.region, req)
        }
    }

    /**
     * 按字段合并规则将 [src] 合并到 [dst]，并返回合并结果。
     */
    fun hasChanged(src: DeviceTimeZone, dst: DeviceTimeZone): Boolean =
        RuleEvaluator.mergeFromSrcToDst(src, dst) { registerFieldMergers(this) }

    /**
     * The answer comes from the same src-to-dst merge pass that hasChanged runs with the
     * registered field rules.
     */
    override fun isDataChanged(src: DeviceTimeZone, dst: DeviceTimeZone): Boolean =
        hasChanged(src, dst)

    companion object {
        private fun readTimeZoneId(data: DeviceTimeZone): String? = data.name

        private fun writeTimeZoneId(data: DeviceTimeZone, name: String) {
            data.name = name
        }

        private fun readOffset(data: DeviceTimeZone): Int? = data.code

        private fun writeOffset(data: DeviceTimeZone, code: Int) {
            data.code = code
        }

        private fun readDstFlag(data: DeviceTimeZone): Boolean? = data.summerTime

        private fun writeDstFlag(data: DeviceTimeZone, flag: Boolean) {
            data.summerTime = flag
        }

        /**
         * 注册时区字段的合并规则。
         *
         * @param target 目标合并对象，接收规则注册
         */
        private fun registerFieldMergers(target: MergeTarget<DeviceTimeZone>) {
            // One merger is registered per field (name, offset code, summer-time flag), each
            // reading and writing through the companion accessors.
            target.mergeField(
                getter = { readTimeZoneId(this) },
                setter = { writeTimeZoneId(this, it) }
            )
            target.mergeField(
                getter = { readOffset(this) },
                setter = { writeOffset(this, it) }
            )
            target.mergeField(
                getter = { readDstFlag(this) },
                setter = { writeDstFlag(this, it) }
            )
        }
    }
}

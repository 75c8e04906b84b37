/*
 * Supplies a device's name and timezone to BaseDataSource and sends name changes back through the
 * device HTTP service. A read takes the cache entry for the device's serial number first and
 * otherwise falls back to a legacy lookup by serial. Snapshot entries holding RawDeviceInfo are
 * converted by fromSnapshot, which is registered during construction. Change checks merge name and
 * then timezone through RuleEvaluator.
 */
package app.device

import app.device.props.RawDataType
import app.device7.BaseDataSource
import app.device7.CacheEntry
import app.device7.syncSnapshots
import app.device7.DeviceModel2
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import devices2.RawDeviceInfo
import devices2.UpdateDeviceProfilesRequest
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import logging.simpleClassName
import sdk.SdkCore

class DeviceProfileDataSource : BaseDataSource<DeviceProfile>(Long.MAX_VALUE, "DeviceProfileDataSource") {

    init {
        // Runs once per instance during construction and pairs DeviceInfoSyncRule.source with
        // fromSnapshot.
        syncSnapshots(DeviceInfoSyncRule.source, ::fromSnapshot)
    }

    override suspend fun submitToDevice(device: DeviceModel2, data: DeviceProfile) {
        updateProfile(device, data)
    }

    fun isSameProfile(src: DeviceProfile, dst: DeviceProfile): Boolean {
        // The lambda runs with a MergeTarget receiver, which is passed to mergeProfile as this,
        // and the Boolean comes from mergeFromSrcToDst.
        return RuleEvaluator.mergeFromSrcToDst(src, dst) { mergeProfile(src, dst, this) }
    }

    suspend fun updateProfile(device: DeviceModel2, profile: DeviceProfile) {
        Logger.debugLazy { describeUpdate(device, profile) }
        val name = profile.name
        // Only the name is sent, and a null or empty name skips the request entirely; timezone is
        // never pushed from here.
        if (!name.isNullOrEmpty()) {
            SdkCore.serviceHub.deviceHttpService.updateDevice(
                deviceId = device.type,
                request = UpdateDeviceProfilesRequest(deviceName = name),
                locale = device.region,
            )
        }
    }

    override suspend fun fetchFromSource(device: DeviceModel2): DeviceProfile {
        val deviceKey = device.serialNumber
        // This cast throws ClassCastException if the entry holds a value of another type, while a
        // missing entry gives null.
        val cached = getCacheEntry(deviceKey)?.value as DeviceProfile?
        Logger.debugLazy { logSnapshot(deviceKey, this, cached) }
        var data = cached
        if (data == null) {
            // Any Exception from the legacy lookup becomes null, so an unknown serial yields a
            // profile with both fields null rather than a failure, and the result is never null.
            val legacy = try { RawDataType.getDeviceBySerial(deviceKey) } catch (_: Exception) { null }
            data = DeviceProfile(name = legacy?.deviceName, timezone = legacy?.timezone)
        }
        return data
    }

    override fun isDataChanged(oldValue: DeviceProfile, newValue: DeviceProfile): Boolean {
        return isSameProfile(oldValue, newValue)
    }

    companion object {
        private fun fromSnapshot(deviceKey: String, snapshot: CacheEntry): DeviceProfile {
            // A null snapshot value gives a profile whose name and timezone are both null.
            val info = snapshot.value as RawDeviceInfo?
            return DeviceProfile(
                name = info?.deviceName,
                timezone = info?.timezone,
            )
        }

        private fun logSnapshot(deviceKey: String, dataSource: Any, data: DeviceProfile?): String {
            return "[$deviceKey] ${dataSource.simpleClassName()}, snapshot.data:$data"
        }

        private fun describeUpdate(device: DeviceModel2, profile: DeviceProfile): String {
            val deviceKey = device.serialNumber
            return "$deviceKey update ${Json.encodeToString(profile)}"
        }

        private fun mergeProfile(src: DeviceProfile, dst: DeviceProfile, ctx: MergeTarget<DeviceProfile>) {
            Logger.debugLazy { describeNameChange(ctx, src, dst) }
            Logger.debugLazy { describeTimezoneChange(ctx, src, dst) }
            // Name is merged before timezone, and both use the MergeTarget handed in from
            // isSameProfile.
            ctx.mergeField({ name }, { name = it })
            ctx.mergeField({ timezone }, { timezone = it })
        }

        private fun describeNameChange(ctx: MergeTarget<DeviceProfile>, src: DeviceProfile, dst: DeviceProfile): String {
            return "${ctx::class.simpleName} name: ${src.name} -> ${dst.name}"
        }

        private fun describeTimezoneChange(ctx: MergeTarget<DeviceProfile>, src: DeviceProfile, dst: DeviceProfile): String {
            return "${ctx::class.simpleName} timezone: ${src.timezone} -> ${dst.timezone}"
        }
    }
}

/*
 * Keeps per-device temperature and humidity readings. Fetching only returns the cached entry, or
 * an empty one with both readings null. Submitting re-reads the raw data with a forced refresh,
 * copies the two readings onto it and syncs it with the current time, unless the serial numbers
 * differ. Change detection is the result of merging the two fields through RuleEvaluator.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import logging.Logger
import time.Clock

class DeviceSensorsDataSource : BaseDataSource<DeviceSensorsData>(Long.MAX_VALUE,"DeviceSensorsDataSource"){
    override suspend fun fetchFromSource(device: DeviceModel2): DeviceSensorsData {
        val serial = device.serialNumber
        // The nullable cast yields null when there is no entry or no value, but throws if the
        // cached value has another type.
        val cached = getCacheEntry(serial)?.value as DeviceSensorsData?
        if (cached != null) {
            return cached
        }
        // No cached data - return empty
        return DeviceSensorsData(serialNumber = serial, temperature = null, humidity = null)
    }
    
    override suspend fun submitToDevice(device: DeviceModel2, value: DeviceSensorsData): Any {
        fetchAndMerge(device, value)
        // Unit is returned even when fetchAndMerge skips the write on a serial mismatch.
        return Unit
    }
    
    override fun isDataChanged(oldData: DeviceSensorsData, newData: DeviceSensorsData): Boolean {
        return applyChanges(oldData, newData)
    }
    
    private fun applyChanges(src: DeviceSensorsData, dst: DeviceSensorsData): Boolean {
        return RuleEvaluator.mergeFromSrcToDst(src, dst) {
            mergeDeviceSensorsData(src, dst, this)
        }
    }
    
    private fun mergeDeviceSensorsData(
        src: DeviceSensorsData,
        dst: DeviceSensorsData,
        target: MergeTarget<DeviceSensorsData>
    ) {
        Logger.debugLazy { describeTemperatureChange(target, src, dst) }
        Logger.debugLazy { describeHumidityChange(target, src, dst) }
        // Each field is merged on its own through a getter and setter lambda with
        // DeviceSensorsData as receiver.
        target.mergeField(
            { temperature },
            { temperature = it }
        )
        target.mergeField(
            { humidity },
            { humidity = it }
        )
    }
    
    private suspend fun fetchAndMerge(device: DeviceModel2, data: DeviceSensorsData) {
        val serial = device.serialNumber
        val n = getRawData(device, forceRefresh = true) as DeviceSensorsData
        // For example, data carrying serial A submitted for a device whose fetched data carries
        // serial B is dropped with only a debug log.
        if (n.serialNumber != data.serialNumber) {
            Logger.debugLazy { describeMismatch(data, serial) }
            return
        }

        // Only the two readings are copied; every other field keeps its freshly fetched value.
        n.humidity = data.humidity
        n.temperature = data.temperature
        syncRawDataToDevice(
            serialNumber = serial,
            data = n,
            timestamp = Clock.now(),
            reason = "DeviceSensorsData",
        )
    }

    private fun describeTemperatureChange(
        target: MergeTarget<DeviceSensorsData>,
        src: DeviceSensorsData,
        dst: DeviceSensorsData,
    ): String = "${target::class.simpleName} temperature: ${src.temperature} -> ${dst.temperature}"

    private fun describeHumidityChange(
        target: MergeTarget<DeviceSensorsData>,
        src: DeviceSensorsData,
        dst: DeviceSensorsData,
    ): String = "${target::class.simpleName} humidity: ${src.humidity} -> ${dst.humidity}"

    private fun describeMismatch(data: DeviceSensorsData, serial: String): String =
        "trying to set DeviceSensorsData from ${data.serialNumber} to $serial"
}

/*
 * Compares two maps keyed by serial number, one of local device models and one of raw device info,
 * to derive key differences, their overlap and region mismatches. Each property is a getter that
 * recomputes its result from the two maps on every access, so results follow whatever the maps
 * hold at that moment. The list properties wrap each derived serial in SerialInfo, SerialDevice or
 * DeviceSnapshot.
 */
package app.device2

import app.device7.DeviceModel2
import devices2.RawDeviceInfo

public class DeviceMaps(
    public val devicesMap: Map<String, DeviceModel2>,
    public val rawDeviceInfoMap: Map<String, RawDeviceInfo>,
) {
    // Serial numbers known locally but missing from the raw device info
    public val allSerialNumbers: Set<String>
        get() =
            deviceSerialNumbers subtract rawInfoSerialNumbers

    /**
     * Info is never null here: raw-only serials are keys of rawDeviceInfoMap, and a mismatched
     * serial is only added when its raw entry exists.
     */
    public val deviceInfos: List<SerialInfo>
        get() =
            serialNumbersWithMismatch.map { SerialInfo(it, rawDeviceInfoMap[it]) }

    /**
     * Each serial comes from devicesMap's keys, so the device lookup always finds an entry.
     */
    public val devices: List<SerialDevice>
        get() =
            allSerialNumbers.map { SerialDevice(it, devicesMap[it]) }

    public val deviceSnapshots: List<DeviceSnapshot>
        get() =
            differentSerialNumbers.map {
                // Both lookups succeed because the serial is in both key sets.
                DeviceSnapshot(it, devicesMap[it], rawDeviceInfoMap[it])
            }

    public val rawInfoSerialNumbers: Set<String>
        get() =
            rawDeviceInfoMap.keys

    public val deviceSerialNumbers: Set<String>
        get() =
            devicesMap.keys

    // Serial numbers only in the raw device info, plus those whose region differs
    public val serialNumbersWithMismatch: Set<String>
        get() =
            (rawInfoSerialNumbers subtract deviceSerialNumbers) + mismatchedSerialNumbers

    // Serial numbers present in both maps
    public val differentSerialNumbers: Set<String>
        get() =
            deviceSerialNumbers intersect rawInfoSerialNumbers

    /**
     * Walks devicesMap and compares each model's region with its raw entry's region. For example,
     * raw region "EU" against model region "US" adds the serial.
     */
    public val mismatchedSerialNumbers: Set<String>
        get() =
            mutableSetOf<String>().apply {
                devicesMap.forEach {
                    val serialNumber = it.key
                    val deviceModel = it.value

                    val rawDeviceInfo = rawDeviceInfoMap[serialNumber]

                    // Skips only this entry when there is no raw info or its region is null, so
                    // those serials never count as mismatched.
                    val regionId = rawDeviceInfo?.region ?: return@forEach
                    val regionName = deviceModel.region

                    if (regionId != regionName) {
                        add(serialNumber)
                    }
                }
            }
}

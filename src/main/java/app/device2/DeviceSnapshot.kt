/*
 * Pairs a serial number with its device model and raw info, either possibly null.
 */
package app.device2

import app.device7.DeviceModel2
import devices2.RawDeviceInfo

public class DeviceSnapshot(
    public val serialNumber: String,
    public val device: DeviceModel2?,
    public val info: RawDeviceInfo?,
)

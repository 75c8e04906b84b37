/*
 * Pairs a serial number with its raw device info, which may be null.
 */
package app.device2

import devices2.RawDeviceInfo

public class SerialInfo(
    public val serialNumber: String,
    public val info: RawDeviceInfo?,
)

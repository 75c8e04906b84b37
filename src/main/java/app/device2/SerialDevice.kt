/*
 * Pairs a serial number with its device model, which may be null.
 */
package app.device2

import app.device7.DeviceModel2

public class SerialDevice(
    public val serialNumber: String,
    public val device: DeviceModel2?,
)

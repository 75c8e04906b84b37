/*
 * Wraps a device list so it is stored as one cache value.
 */
package app.device.props

import devices2.RawDeviceInfo

class DeviceList(val data: List<RawDeviceInfo>)

package app.device.props

/**
 * The upgrade-path refresher RawDataType holds ([RawDataType.handler], set through the facade's
 * setUpgradePathRefresher); a device's shadow fetch calls it first with the device's serial number.
 */
interface DeviceObserver {
    fun call(serialNumber: String)
}

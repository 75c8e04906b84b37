package app.device.props

/**
 * The upgrade-path refresher RawDataType holds ([RawDataType.handler], set through the facade's
 * setUpgradePathRefresher). No file calls a member of it, so it names none.
 */
interface DeviceObserver

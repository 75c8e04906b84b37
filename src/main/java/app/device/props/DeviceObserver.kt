package app.device.props

/** The upgrade-path refresher the facade hands to [RawDataType.handler]; no file states its members and nothing calls it yet. */
interface DeviceObserver

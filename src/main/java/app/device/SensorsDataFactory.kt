package app.device

import app.device.props.Event
import app.device.props.RawDataType
import device.ReadingUpdater
import app.device7.CloudPlatform
import app.device7.DeviceModel2
import app.device7.StoredValue

/** 传感器数据工厂 */
object SensorsDataFactory : RawDataType<DeviceSensorsData>(
    DeviceSensorsData::class,
    300,
    DeviceSensorsDataSource(),
    SensorsSyncHandler(),
    ::isSensorsEligible,
    ::asSensorsData,
    ::create
)
    /**
     * Devices on Netvue4thGen never qualify. Others need at least one ReadingUpdater, and the
     * event is not consulted.
     */
    private fun isSensorsEligible(dev: DeviceModel2, properties: Set<StoredValue<*>>, event: Event): Boolean =
        dev.cloudPlatform != CloudPlatform.Netvue4thGen &&
                properties.any { it is ReadingUpdater }

    private fun asSensorsData(it: Any): DeviceSensorsData? = it as? DeviceSensorsData
    /**
     * Readings start null until a handler fills them.
     */
    private fun create(it: String): DeviceSensorsData = DeviceSensorsData(serialNumber = it)

package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.DeviceModel
import app.device7.IStoredProperty
import app.device7.NetvueGeneration

class DeviceTimeZoneDataType : RawDataType<DeviceTimeZoneData>(
    DeviceTimeZoneData::class, 400, DeviceTimeZoneDataSource(ShadowCacheHolder.instance.cache()),
    PropertySyncHandler2(),
    { device,
      syncableProperties,
      request -> matchesDevice(device, syncableProperties, request) },
    { raw -> toDeviceInfo(raw) },
    { json -> createDeviceInfo(json) }) {
    companion object {
        val instance: DeviceTimeZoneDataType = DeviceTimeZoneDataType()

        private fun matchesDevice(
            device: DeviceModel,
            syncableProperties: Set<IStoredProperty<*>>,
            request: Event,
        ): Boolean {
            // True only for a device that is not flagged, not on the A4x generation, and has at
            // least one SyncableProperty; an empty set gives false.
            if (!device.isFlagged) {
                if (device.cloudPlatform != NetvueGeneration.A4x && !syncableProperties.isEmpty()) {
                    for (props in syncableProperties) {
                        if (props is SyncableProperty) return true
                    }
                }
            }
            return false
        }

        /**
         * Another type yields null here instead of a cast exception.
         */
        fun toDeviceInfo(value: Any): DeviceTimeZoneData? =
            value as? DeviceTimeZoneData

        fun createDeviceInfo(json: String): DeviceTimeZoneData =
            DeviceTimeZoneData()
    }
}

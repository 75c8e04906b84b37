/*
 * Declares the raw data type for DeviceTimeZone, wiring a DeviceTimeZoneDataSource over the shadow
 * cache, a sync handler, a device matcher and two converters, and exposes one shared instance.
 */
package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.DeviceModel2
import app.device7.StoredValue
import app.device7.CloudPlatform

class DeviceTimeZoneDataType : RawDataType<DeviceTimeZone>(
    DeviceTimeZone::class, 400, DeviceTimeZoneDataSource(ShadowCacheHolder.cache()),
    PropertySyncHandler2(),
    { device,
      syncableProperties,
      request -> matchesDevice(device, syncableProperties, request) },
    { raw -> toDeviceInfo(raw) },
    { json -> createDeviceInfo(json) }) {
    companion object {
        val instance: DeviceTimeZoneDataType = DeviceTimeZoneDataType()

        private fun matchesDevice(
            device: DeviceModel2,
            syncableProperties: Set<StoredValue<*>>,
            request: Event,
        ): Boolean {
            // Matches only unflagged, non-A4x devices with at least one SyncableProperty among the
            // syncable properties; an empty set returns false.
            if (!device.flagged) {
                if (device.cloudPlatform != CloudPlatform.A4x && !syncableProperties.isEmpty()) {
                    for (props in syncableProperties) {
                        if (props is SyncableProperty) return true
                    }
                }
            }
            return false
        }

        /**
         * Any value that is not a DeviceTimeZone yields null.
         */
        fun toDeviceInfo(value: Any): DeviceTimeZone? =
            value as? DeviceTimeZone

        /**
         * The JSON text is ignored; every call yields a default DeviceTimeZone.
         */
        fun createDeviceInfo(json: String): DeviceTimeZone =
            DeviceTimeZone()
    }
}

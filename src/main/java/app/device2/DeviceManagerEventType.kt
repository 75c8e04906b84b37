/*
 * Serializable enum of device manager events in which every constant carries an explicit serial
 * name, so the encoded text comes from these names and not from the Kotlin identifiers.
 */
package app.device2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.manager.DeviceManagerEventType")
enum class DeviceManagerEventType {
    @SerialName("InitializeDataReloaded")
    InitializeDataReloaded,

    /**
     * From here on the serial names differ from the constant names, so renaming a constant keeps
     * the encoded form, while editing a serial name changes it.
     */
    @SerialName("DeviceListed")
    DeviceListHasBeenUpdated,
    @SerialName("DeviceAdded")
    DeviceHasBeenAdded,
    @SerialName("DeviceUpdated")
    DeviceHasBeenUpdated,
    @SerialName("DeviceRemoved")
    DeviceHasBeenRemoved,
    @SerialName("DeviceUnbound")
    DeviceHasBeenUnbound,
    @SerialName("DeviceNotFound")
    DeviceNotFound,
    ;

    companion object
}

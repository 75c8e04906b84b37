package app.device.props

import app.device7.Ability
import app.device7.CameraType
import app.device7.CloudPlatform
import app.device7.DeviceModel2

object DeviceUtils {
    /**
     * A null value, or any text other than exactly "{}", such as "{ }", gives false.
     */
    fun isEmptyJsonObject(value: Any?): Boolean {
        return value!=null && value.toString() == "{}"
    }

    /**
     * Battery devices (the parser context's isBatteryDevice): a battery camera model, or any device whose
     * ability has the battery flag. Otherwise a null ability gives false.
     */
    fun isSupported(device: DeviceModel2): Boolean {
        return (device.resolveKind() ==  CameraType.BatteryCamera) || (device.ability.value as Ability?)?.isEnabled ==  true
    }

    fun isFourthGenSupported(device: DeviceModel2): Boolean {
        return device.cloudPlatform ==  CloudPlatform.Netvue4thGen && isSupported(device)
    }
}

/** DeviceCapability.BATTERY (1 shl 30): bit 31 of the device word CN, flag 31 (OTA's hasExtendedSteps, beside the same model test). */
private val Ability.isEnabled: Boolean get() = flag31

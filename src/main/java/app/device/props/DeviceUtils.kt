package app.device.props

import app.device7.CameraType
import app.device7.CloudPlatform
import app.device7.DeviceModel2

object DeviceUtils {
    /**
     * A null value, or any text other than exactly "{}", such as "{ }", gives false.
     */
    fun isEmptyJsonObject(str: Any?): Boolean {
        return str!=null && str.toString() == "{}"
    }

    /**
     * Battery cameras (the parser context's isBatteryDevice). The ability flag that also counted
     * here is named by no file, so only the device kind is read.
     */
    fun isSupported(device: DeviceModel2): Boolean {
        return device.resolveKind() ==  CameraType.BatteryCamera
    }

    fun isFourthGenSupported(device: DeviceModel2): Boolean {
        return device.cloudPlatform ==  CloudPlatform.Netvue4thGen && isSupported(device)
    }
}

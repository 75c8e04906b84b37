package app.device.props

import app.device7.CameraType
import app.device7.DeviceModel2
import app.device7.NetvueGeneration


/**
 * A null value, or any text other than exactly "{}", such as "{ }", gives false.
 */
fun isEmptyJsonObject(str: Any?): Boolean {
    return str!=null && str.toString() == "{}"
}


/**
 * Battery cameras pass whatever their ability is. Otherwise a null ability gives false.
 */
fun DeviceModel2.isSupported(): Boolean {
    return (resolveKind() ==  CameraType.BatteryCamera) || ability.value?.isEnabled ==  true
}

fun DeviceModel2.isNetvue4thGenSupported(): Boolean {
    return cloudPlatform ==  NetvueGeneration.Netvue4thGen && isSupported()
}

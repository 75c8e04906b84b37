package app.device4

/**
 * toDeviceInfo builds one only for IoT devices with region, endpoint and owner name.
 */
class DeviceInfo(
    val serialNumber: String,
    // True when the logged-in user is the device owner
    val isOwner: Boolean,
    val region: String,
    val groupId: Int,
    val endpoint: String,
    val ownerName: String
)

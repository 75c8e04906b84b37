package lan.discover

/** The LAN devices found so far, by serial number; [LanDeviceDiscovery] guards it with its lock. */
internal object LanDeviceCache {
    val devices = mutableMapOf<String, LanDeviceInfo>()
}

/*
 * Resolves a connection for a device by first probing the LAN address stored for it in
 * LanDeviceRegistry. The other two functions only forward to recover and refresh.
 */
package unnamed

suspend fun recoverAfterError(source: RecoverableSource) {
    source.recover()
}

suspend fun resolveLanDevice(device: DeviceInfo): Any? {
    val deviceId = device.deviceId
    val record = LanDeviceRegistry.find(deviceId)
    var request: Any? = null
    if (record != null) {
        // Try a direct LAN connection to the address known for this device.
        val probe = P2pProbe(
            P2pEnvironment.current(),
            DeviceId(CacheLayerGroup.Device, "device-$deviceId"),
            null
        )
        request = probe.probe(
            "p2p-v2:lan:${record.host}:${record.port}",
            ProbeCallback(device, record)
        )
    }
    if (request != null) return request
    // With no registry record or a null probe result, fallbackConnection is tried, then
    // defaultConnection if that is null.
    return fallbackConnection(device) ?: defaultConnection(device)
}

suspend fun refreshState(refresher: StateRefresher): Any? {
    return refresher.refresh()
}

package app.device2

/**
 * Resolve the binding step for a device.
 *
 * @param platform Platform identifier requesting the binding.
 * @param serialNumber Device serial number.
 * @param deviceKey Primary device key candidate.
 * @return Resolved binding step payload.
 */
internal suspend fun resolveDeviceKey(platform: String, serialNumber: String, deviceKey: String): GetBindingStepResponse {
    // The dollar is escaped, so this matches the literal text "$Nv_". Only other platforms run the
    // binding steps.
    return if (platform.contains("\$Nv_")) {
        BindingManager.buildErrorStateStatic(platform, serialNumber, deviceKey)
    } else {
        BindingManager.runBindingStepsStatic(platform, serialNumber, deviceKey)
    }
}

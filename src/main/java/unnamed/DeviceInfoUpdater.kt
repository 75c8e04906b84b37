/*
 * Gets and updates a device's name and location id, keeping a local cached entry beside the remote
 * copies. fetchFromSource answers from this updater's own entry, falls back to the device detail
 * cache and throws when neither has data. writeData passes straight to updateDeviceInfo, which
 * pushes a non-empty name and then a non-null location id, saving a merged entry after each push.
 * isChanged runs field copy steps from source into target.
 */
package unnamed

class DeviceInfoUpdater(
    time: Long?,
    name: String
) : CachedDataSource<DeviceInfo, DeviceInfoEntry>(time, name) {

    /**
     * Prefers this updater's cached entry; otherwise builds one from the detail cache's name and
     * locationId.
     */
    override suspend fun fetchFromSource(device: DeviceInfo): DeviceInfoEntry? {
        val deviceId = device.deviceId
        val cached = getEntry(deviceId)?.data
        if (cached == null) {
            val a4xId = A4xDevices.a4xIdOf(deviceId)
            val entry = DeviceRegistry.instance.detailSource.cache.find(deviceId)
            val fromCache = entry?.data as DeviceDetail?
            if (fromCache != null) {
                val name = fromCache.name
                val locId = fromCache.locationId
                return DeviceInfoEntry(locId, name)
            }
            // Kotlin's error throws IllegalStateException, so a device with no cached info fails
            // the fetch rather than returning null.
            error(joinParts(deviceId, "(a4x:", a4xId, ") device info is not prepared yet!"))
        }
        return cached
    }

    override fun isChanged(
        source: DeviceInfoEntry,
        target: DeviceInfoEntry
    ): Boolean {
        // Any step whose getter returns non-null is copied and makes the result true, even if
        // target already held that value.
        var changed = false
        listOf(
            FieldCopyStep(p1(13), b4(0)),
            FieldCopyStep(p1(14), b4(1))
        ).forEach { step ->
            step.getter.invoke(source)?.let {
                step.setter.invoke(target, it)
                changed = true
            }
        }
        return changed
    }

    override suspend fun writeData(
        device: DeviceInfo,
        entry: DeviceInfoEntry
    ) {
        updateDeviceInfo(device, entry)
    }

    suspend fun updateDeviceInfo(
        device: DeviceInfo,
        entry: DeviceInfoEntry
    ) {
        val deviceId = device.deviceId
        val a4xId = A4xDevices.a4xIdOf(deviceId)

        val name = entry.name
        val locationId = entry.locationId
        val before = cache.find(deviceId)
        debugLazy {
            arrayOf(
                deviceId,
                "(a4x:", a4xId, ") update device info, name: ", name,
                ", locationId: ", locationId, ", before: ", before?.data
            ).joinToString("")
        }
        A4xDevices.prepare(deviceId)

        try {
            // An empty or null name skips both rename calls and the name save.
            if (!name.isNullOrEmpty()) {
                A4xSdk.client.updateDeviceName(a4xId, name, device.accessToken)
                // A failure in the core rename call is only logged, so the local save below still
                // runs.
                try {
                    Sdk.core.api.renameDevice(
                        device.serverId,
                        DeviceNameBody(name),
                        device.accessToken
                    )
                } catch (err: Exception) {
                    printLog(6, null, "$deviceId: update deviceName $name failed. err: ${err.message}", null)
                }
                // Keeps the stored locationId so that only the name changes.
                save(
                    deviceId,
                    DeviceInfoEntry(getEntry(deviceId)?.data?.locationId, name),
                    classTag(this) + ".updateDeviceName"
                )
            }
            if (locationId != null) {
                A4xSdk.client.updateLocationId(a4xId, locationId, device.accessToken)
                // Keeps the stored name so that only the location id changes.
                save(
                    deviceId,
                    DeviceInfoEntry(locationId, getEntry(deviceId)?.data?.name),
                    classTag(this) + ".updateLocId"
                )
            }
        } catch (err: A4xException) {
            // An A4xException from either A4x call skips every later step, including its save;
            // other exceptions propagate to the caller.
            A4xDevices.handleError(deviceId, err)
        }
    }
}

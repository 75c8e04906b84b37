package unnamed

class DeviceRemoteSettingsSource(cacheTime: Long?, cacheName: String?) :
    CachedDataSource<DeviceSettingsState>(cacheTime, cacheName) {

    override suspend fun fetchFromSource(key: CacheKey): DeviceSettingsState {
        val deviceRemoteSettingsLimit: DeviceRemoteSettingsLimit =
            ServiceLocator.sdk.sdkFlow.getDeviceRemoteSettingsLimit(key.primaryId, key.secondaryId)
        // A missing payload yields a snapshot of null settings rather than an error.
        val settings = deviceRemoteSettingsLimit.payload?.settings
        return DeviceSettingsState(SettingsSnapshot(settings))
    }

    // Copies every non-null field of the old value into the new one and reports whether any was copied.
    override fun isChanged(oldValue: DeviceSettingsState, newValue: DeviceSettingsState): Boolean {
        // Only one field binding is registered, so at most one field is copied.
        val bindings = ArrayList<FieldBinding>()
        bindings.add(FieldBinding(SettingsFieldGetter(13), SettingsFieldSetter(28)))
        var changed = false
        for (binding in bindings) {
            val value = binding.getter.invoke(oldValue)
            if (value != null) {
                // Reports a change whenever the old field is non-null, even if the new value
                // already held the same value.
                binding.setter.invoke(newValue, value)
                changed = true
            }
        }
        return changed
    }

    // Writing is not supported; the call always throws.
    override fun writeData(key: CacheKey, value: DeviceSettingsState, context: WriteContext): Any? =
        ReadOnlySource.rejectWrite(this, key, value)
}

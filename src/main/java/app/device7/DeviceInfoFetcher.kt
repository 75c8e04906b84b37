package app.device7

interface DeviceInfoFetcher {
    suspend fun fetchDetails(storedValue: StoredValue<*>)
}

package app.device7

interface DeviceModelSource {
    val serialNumber: String

    val modelName: String

    /**
     * Both fetch calls take a StoredValue and suspend until the device answers.
     */
    suspend fun fetchInfo(storedValue: StoredValue<*>)

    val generation: NetvueGeneration

    suspend fun fetchStatus(storedValue: StoredValue<*>)
}

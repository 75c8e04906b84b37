/*
 * Builds a "DevicePropertyValueChanged" JSON message for a changed device value and passes the
 * encoded string to the callback. The device is looked up by serial number first; if none is
 * found, a warning is logged and nothing is sent. The change's supplier writes its fields into a
 * separate data builder, which is nested under "data".
 */
package unnamed

class DevicePropertyChangeNotifier(
    private val serialNumber: String,
    private val status: CacheKind,
    private val callback: DispatchingFunction
) {

    suspend fun onDeviceValueChanged(change: CachedValueStore) {
        // The Online status only adds a trace log line; processing is the same for every status.
        if (status == CacheKind.Online) {
            LogHelper.info(LogHelper.VERBOSE_INSTANCE, "[ONLINE_TRACE] nativeOnlineChanged sn=$serialNumber value=${change.value}", null, 6)
        }
        val device = DeviceManager.findDevice(
            serialNumber,
            false,
            "onDevicePropertyValueChanged:${change.type.name}"
        )
        if (device == null) {
            LogHelper.warnLazy(DeferredMessage(this, 25))
            return
        }
        val writeData = change.toSupplier()
        val root = JsonMapBuilder()
        JsonBuilderExtensions.putString(root, "type", "DevicePropertyValueChanged")
        JsonBuilderExtensions.putString(root, "serialNumber", device.serialNumber)
        val dataBuilder = JsonMapBuilder()
        // The supplier fills only the data builder, so the root keeps just "type" and
        // "serialNumber" until data is attached.
        writeData.invoke(dataBuilder)
        val data = dataBuilder.build()
        // Nothing is sent when the property produced no data
        val jsonString: String? = if (!data.content.isEmpty()) {
            root.putElement(data, "data")
            val message = root.build()
            JsonFormat.Default.encodeToString(
                ReadOnlyJsonObject.serializer(),
                message
            )
        } else {
            null
        }
        if (jsonString != null && jsonString.isNotEmpty()) {
            callback.invoke(jsonString)
        }
    }
}

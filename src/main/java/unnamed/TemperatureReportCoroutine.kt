/*
 * Holds two suspend helpers: one serialises a log line to JSON and sends it on a plugin's flow,
 * and the other queries a device's sensor status and logs temperature and humidity.
 */
package unnamed

class TemperatureReportCoroutine {

    suspend fun logEvent(level: LogLevel2, methodName: String?, error: Throwable?, message: String, plugin: LogPluginHandle): Any? {
        // A level missing from the table falls back to "D".
        val levelName = SdkLogPlugin.LEVEL_TO_NAME[level] ?: "D"
        // The category is the method name, else the formatted error, else "-".
        val categoryName = methodName ?: error?.let { ExceptionFormatter.format(it) } ?: "-"

        val epochMillis = Clock3.now(false)
        val lineInfo = LogLineInfo(levelName, message, 0, epochMillis, categoryName)

        val json = JsonCodec.json.encode(LogLineInfo.serializer(), lineInfo)
        return plugin.connectionEventFlow.send(json)
    }

    suspend fun reportTemperature(provider: () -> BridgeMethod, client: IotDeviceClient) {
        val deviceId = client.deviceId
        val markStatus = provider()

        val sensorInfo = markStatus.device
        val sensorEntries = markStatus.entries
        // With no sensor entries, no status request is made.
        if (sensorEntries.isEmpty()) return

        val tempLabel = sensorInfo.temperature.value
        val humidityLabel = sensorInfo.humidity.value

        val firstReading = client.getSensorStatus(SensorStatusPayload(sensorEntries), 30_000L)
        val logLine = LogHelper.VERBOSE_INSTANCE

        // The label and the trailing value both come from sensorInfo.temperature.value, with the
        // reading from the response between them.
        LogHelper.info(logLine, "[" + deviceId + "].Temperature " + tempLabel + " -> " + firstReading.temperature + "/" + sensorInfo.temperature.value, null, 6)
        LogHelper.info(logLine, "[" + deviceId + "].Humidity " + humidityLabel + " -> " + firstReading.humidity + "/" + sensorInfo.humidity.value, null, 6)
    }
}

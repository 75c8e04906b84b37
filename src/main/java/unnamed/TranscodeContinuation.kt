/*
 * Runs device, debug, input-path and transcode calls as suspending work on the owner's dispatcher.
 * Each method wraps its argument in a task object and hands it to CoroutineLauncher.withContext.
 * inputPath and transcode first pull string parameters out of the data map. transcode parses a
 * JSON config into RangedValue and routes every exception through fail.
 */
package unnamed

class TranscodeContinuation(private val owner: ServiceScope) {

    suspend fun deviceCallOne(data: Any?): Any? {
        return CoroutineLauncher.withContext(owner.dispatcher, DeviceCallTask(data, owner, null, 1))
    }

    suspend fun deviceCallTwo(data: Any?): Any? {
        return CoroutineLauncher.withContext(owner.dispatcher, DeviceCallTask(data, owner, null, 2))
    }

    suspend fun debugCommand(data: Any?) {
        CoroutineLauncher.withContext(owner.dispatcher, DebugCommandContinuation(data, null))
    }

    suspend fun inputPath(data: Map<String, Any?>?): Any? {
        // A missing map, a missing key or a null value all lead to the error branch; a non-String
        // value makes the cast throw.
        val s = data?.get("inputPath") as String?
        return if (s != null) {
            CoroutineLauncher.withContext(owner.dispatcher, InputPathTask(0, s, null))
        } else {
            // null is returned if illegalState returns normally.
            ErrorReporter.illegalState("Missing inputPath parameter.")
            null
        }
    }

    suspend fun transcode(data: Map<String, Any?>?): Any? {
        try {
            val inputPath = data?.get("inputPath") as String?
            val outputPath = data?.get("outputPath") as String?
            val config = data?.get("config") as String?
            val cfg = config?.let {
                // Decoded with a nullable RangedValue serializer, so a JSON null yields a null cfg
                // and the task is skipped.
                JsonFormatHolder.json.decodeFromString(NullableSerializer2.nullable(RangedValue.Companion.serializer()), it)
            } as RangedValue?
            if (!inputPath.isNullOrEmpty() && !outputPath.isNullOrEmpty() && cfg != null) {
                CoroutineLauncher.withContext(owner.dispatcher, SuspendedTaskRunner(inputPath, outputPath, cfg, null, 5))
            }
        } catch (e: Exception) {
            fail(e)
        }
        try {
            return JsonFormatHolder.json.encodeToString(
                ReturnResult.Companion.serializer(),
                ErrorCode.OK.toReturnResult("done")
            )
        } catch (e: Exception) {
            fail(e)
        }
    }

    /**
     * Logs the formatted exception, then always throws ClientTranscodeError carrying the original
     * message, or "---" when there is none.
     */
    private fun fail(e: Exception): Nothing {
        LogHelper.error(6, null, ExceptionFormatter.format(e), null)
        throw ErrorCode.ClientTranscodeError.generateException(e.message ?: "---", e)
    }
}

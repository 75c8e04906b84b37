/*
 * Exposes LullabyRecorder through a MethodChannel with three named handlers. registerHandlers
 * creates a new two-thread pool if the old one was shut down, and unregisterHandlers removes the
 * handlers and closes the pool. So a register after an unregister works again.
 */
package lullaby

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.lullaby.LullabyRecorder
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.concurrent.ExecutorService

class LullabyRecorderPlugin : RouteModule {
    private val channel = MethodChannel("nv_sdk_lullaby_recorder")
    private val recorder = LullabyRecorder()
    /**
     * This is a var because unregisterHandlers closes the pool and registerHandlers replaces it.
     */
    private var scope = newFixedThreadPoolContext(2, "examplecorp.prilevex.lullaby-recorder")
    
    private val listLocalRecordsHandler: suspend (Any?) -> Any? = { _ ->
            Json.encodeToString(LullabyRecorder.listRecordings())
    }
    /**
     * params must be a map whose maxDuration is an Int. A missing or null value throws
     * IllegalArgumentException. The recording runs on the pool and its result is returned as JSON.
     */
    private val recordLullabyHandler: suspend (Any?) -> Any? = { params ->
            val maxDuration = (params as Map<*, *>?)?.get("maxDuration") as Int?
                ?: throw IllegalArgumentException("Missing maxDuration params.")
            Json.encodeToString(withContext(scope) { recorder.recordLullaby(maxDuration.toLong()) })
    }
    /**
     * This runs on the caller's context rather than the pool, so it is not queued behind a
     * recording.
     */
    private val interruptRecordHandler: suspend (Any?) -> Any? = {
        recorder.stopRecording()
        Unit
    }
    override fun registerHandlers() {
        // A closed pool's executor reports isShutdown.
        if ((scope.executor as ExecutorService).isShutdown) {
            scope = newFixedThreadPoolContext(2, "examplecorp.prilevex.lullaby-recorder")
        }
        val handlers = mapOf(
            "listLocalRecords" to listLocalRecordsHandler,
            "recordLullaby" to recordLullabyHandler,
            "interruptRecord" to interruptRecordHandler
        )
        handlers.forEach { (method, handler) ->
            channel.addMethodHandler(method, handler)
        }
    }

    override fun unregisterHandlers() {
        listOf(
            "listLocalRecords", "recordLullaby", "interruptRecord"
        ).forEach { channel.removeMethodHandler(it) }
        // After this, registerHandlers must create a new pool.
        scope.close()
    }
}

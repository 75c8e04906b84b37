/*
 * Bridges logging between a Flutter-style method channel and the native Logger. Method calls set
 * up console and file sinks, report the current log file path, and replay log lines sent from Dart
 * into the native logger. registerHandlers must run before calls arrive, and three of the four
 * handlers hop onto a shared four-thread dispatcher that unregisterHandlers closes. In debug
 * builds, a FlutterLogger sink can push native lines back out over the event channel as JSON.
 * Results are Int codes: 0 for success and negatives for missing fields or no-ops.
 */
package logbridge

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import time.Clock
import app.network.DebugFlags
import app.util.runSafely
import app.value.convert.defaultJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import logging.LogPriority
import logging.LogSink
import logging.Logger
import logging.registeredLoggers
import logging2.ConsoleLogger
import logging2.FileLogger
import logging2.FileLoggerConfig

class LogBridge : RouteModule {

    companion object {
        /**
         * Maps the one-letter priority codes carried in LogLineInfo to LogPriority. VERBOSE has no
         * code, so levelToName holds no entry for it and FlutterLogger falls back to "D".
         */
        private val nameToLevel = mapOf(
            "D" to LogPriority.DEBUG,
            "I" to LogPriority.INFO,
            "W" to LogPriority.WARNING,
            "E" to LogPriority.ERROR,
            "N" to LogPriority.ASSERT,
        )
        private val levelToName =
            nameToLevel.entries.associateBy({ it.value }, { it.key })

        private fun LogLineInfo.toLogPriority(): LogPriority {
            // An unknown code such as "X" becomes ASSERT instead of failing the decode.
            return nameToLevel[priority] ?: LogPriority.ASSERT
        }

        private fun LogLineInfo.formatLogLine(): String {
            return "[main:$timeMillis](${fileName}:${lineNumber})${methodName}"
        }
    }

    private val channel = MethodChannel("nv_sdk_log")
    private val eventChannel = EventChannel("nv_sdk_log_event")
    /**
     * Shared by the handlers and every FlutterLogger created here, and closed in
     * unregisterHandlers.
     */
    private val logDispatcher = newFixedThreadPoolContext(4, "acme.prilevex.sdklog")

    override fun registerHandlers() {
        channel.addMethodHandler("enableConsoleLog") {
            withContext(logDispatcher) {
                enableConsoleLog(it as Map<String, Any>?)
            }
        }
        channel.addMethodHandler("getLatestLogFilePath", latestLogPathProvider)
        channel.addMethodHandler("configureFileLogger") {
            withContext(logDispatcher) {
                configureFileLogger(it as Map<String, Any>?)
            }
        }
        channel.addMethodHandler("flutterLog") {
            withContext(logDispatcher) {
                flutterLog(it as Map<String, Any>?)
            }
        }
    }

    override fun unregisterHandlers() {
        listOf(
            "enableConsoleLog",
            "getLatestLogFilePath",
            "configureFileLogger",
            "flutterLog"
        ).forEach(channel::removeMethodHandler)
        // Cleanup is launched on the same dispatcher it closes. The event channel close is
        // attempted first, and logDispatcher.close() follows it.
        GlobalScope.launch(logDispatcher) {
            runSafely {
                eventChannel.close()
            }
            logDispatcher.close()
        }
    }

    fun configureFileLogger(map: Map<String, Any>?): Int {
        // Each missing field has its own code: -1 for cacheDir, -2 for cacheMaxSize and -3 for
        // fileMaxLength. A value that is present but not an Int throws ClassCastException instead
        // of returning a code.
        val cacheDir = map?.get("cacheDir") as String? ?: return -1
        val cacheMaxSize = (map?.get("cacheMaxSize") as Int?)?.toLong() ?: return -2
        val fileMaxLength = (map?.get("fileMaxLength") as Int?)?.toLong() ?: return -3
        val logLevel = parseLogLevel(map?.get("logLevel") as Int?)

        val fileLogger: FileLogger? = try {
            registeredLoggers()["FileLogger"] as FileLogger?
        } catch (_: Exception) {
            null
        }
        // An existing FileLogger with the same directory and sizes returns -4. logLevel is not
        // compared, so a change to the level alone also returns -4 without registering anything.
        if (fileLogger != null) {
            // Already configured with the same settings
            if (fileLogger.config.directory == cacheDir
                && fileLogger.config.cacheMaxSize == cacheMaxSize
                && fileLogger.config.fileMaxLength == fileMaxLength
            ) {
                return -4
            }
        }
        // Any difference in the three compared settings registers a new FileLogger.
        Logger.register(FileLogger(
            FileLoggerConfig(cacheDir, fileMaxLength, cacheMaxSize),
            logLevel
        ))
        return 0
    }

    fun enableConsoleLog(map: Map<String, Any>?): Int {
        val logLevel = map?.get("logLevel") as Int?
        val logLevelFlag = parseLogLevel(logLevel)
        val mode = map?.get("mode") as Int?
        val colorfulFlag = mode ?: 1
        val isPrintNativeLogViaFlutter =
            map?.get("printNativeLogViaFlutter") as Int?

        Logger.register(ConsoleLogger(logLevelFlag, colorfulFlag))
        // The console logger is registered either way. Returning 1 means the FlutterLogger was
        // also added, which needs both a debug build and the flag equal to exactly 1.
        if (DebugFlags.isDebug() && isPrintNativeLogViaFlutter == 1) {
            Logger.register(FlutterLogger(logLevelFlag, eventChannel, logDispatcher))
            return 1
        }
        return 0
    }

    fun flutterLog(map: Map<String, Any>?): Int {
        // A missing logLine returns -1. A JSON parse or dispatch failure is logged with its stack
        // trace and returns -2.
        val logLine = map?.get("logLine") as String? ?: return -1
        try {
            val lineInfo = Json.decodeFromString(LogLineInfo.serializer(), logLine)
            // The "FlutterToNative" direction is the marker that FlutterLogger.write checks, so these
            // lines are not echoed back over the event channel.
            Logger.dispatch(
                lineInfo.toLogPriority(),
                lineInfo.formatLogLine(),
                null,
                lineInfo.message,
                "FlutterToNative"
            )
            return 0
        } catch (e: Exception) {
            Logger.errorLazy { "line: ${logLine}, error: ${e.stackTraceToString()}" }
            return -2
        }
    }

    /**
     * Unlike the other handlers, this lookup runs on the caller's context rather than
     * logDispatcher. It yields the path, or null after logging an error.
     */
    private val latestLogPathProvider: suspend (Any?) -> Any? = {
        val fileLogger: FileLogger? = try {
            registeredLoggers()["FileLogger"] as FileLogger?
        } catch (_: Exception) {
            null
        }
        if (fileLogger != null) {
            fileLogger.currentPath()
        } else {
            Logger.error("FileLogger not found!")
            null
        }
    }

    fun parseLogLevel(level: Int?): LogPriority {
        // A missing level defaults to DEBUG, and any value outside 0..5, such as 9, also maps to
        // DEBUG.
        val logLevel = level ?: 1
        return when (logLevel) {
            0 -> LogPriority.VERBOSE
            1 -> LogPriority.DEBUG
            2 -> LogPriority.INFO
            3 -> LogPriority.WARNING
            4 -> LogPriority.ERROR
            5 -> LogPriority.ASSERT
            else -> LogPriority.DEBUG
        }
    }

    class FlutterLogger(
        private val enabledPriority: LogPriority,
        val eventChannel: EventChannel,
        private val dispatcher: CoroutineDispatcher
    ) : LogSink() {
        override val tag = "FlutterLogger"

        override fun write(
            priority: LogPriority,
            tag: String,
            throwable: Throwable?,
            message: String?,
            direction: String?
        ) {
            // Lines that came from Flutter are not sent back to it
            if (direction == "FlutterToNative" || priority < enabledPriority) return
            GlobalScope.launch(dispatcher) {
                runSafely {
                    // The message wins when present; otherwise the throwable's stack trace is
                    // used, and "-" when both are null.
                    val body = message ?: throwable?.stackTraceToString() ?: "-"
                    // Only the direction, level code, tag, timestamp and body carry data; the
                    // other fields are sent blank or zero.
                    val lineInfo = LogLineInfo(
                        "NativeToFlutter",
                        levelToName[priority] ?: "D",
                        "",
                        tag,
                        "",
                        "",
                        0,
                        0,
                        Clock.currentTimeMillis(false),
                        body,
                    )
                    eventChannel.send(defaultJson.encodeToString(LogLineInfo.serializer(), lineInfo))
                }
            }
        }
    }
}

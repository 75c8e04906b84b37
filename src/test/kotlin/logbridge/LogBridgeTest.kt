/*
 * Drives the nv_sdk_log channel. configureFileLogger checks its arguments one by one, and
 * flutterLog decodes a JSON line and writes it to the file logger. enableConsoleLog makes native
 * log lines come back as events. Replies are cut to their last space-separated word, which holds
 * the return code, and emitted lines are collected for the event checks.
 */
package logbridge

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogBridgeTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_sdk_log", method, args).substringAfterLast(' ')

    @Test
    fun fileLoggerWritesLinesAndReportsItsPath() {
        val dir = tmp.newFolder("logs").path
        // The codes step through the missing arguments in turn: -1 without cacheDir, -2 without
        // cacheMaxSize, -3 without fileMaxLength.
        assertEquals("-1", call("configureFileLogger", emptyMap<String, Any>()))
        assertEquals("-2", call("configureFileLogger", mapOf("cacheDir" to dir)))
        assertEquals("-3", call("configureFileLogger", mapOf("cacheDir" to dir, "cacheMaxSize" to 1000)))
        val args = mapOf("cacheDir" to dir, "cacheMaxSize" to 100000, "fileMaxLength" to 1000, "logLevel" to 0)
        assertEquals("0", call("configureFileLogger", args))
        // Same directory and sizes: the logger is kept.
        assertEquals("-4", call("configureFileLogger", args + ("logLevel" to 3)))

        val line = """{"priority":"W","packageName":"p","fileName":"a.dart","className":"A","methodName":"build","lineNumber":7,"columnNumber":1,"timeMillis":1234,"message":"hello file"}"""
        assertEquals("0", call("flutterLog", mapOf("logLine" to line)))
        // A line that does not decode as JSON answers -2.
        assertEquals("-2", call("flutterLog", mapOf("logLine" to "{not json")))

        // The file is written later, so the path is polled for up to 5 s until it exists and holds
        // the message.
        val end = System.currentTimeMillis() + 5000
        var path: String
        do {
            host.idle()
            path = host.call("nv_sdk_log", "getLatestLogFilePath", null).substringAfter("getLatestLogFilePath ").trim('"')
        } while ((path == "null" || !File(path).readText().contains("hello file")) && System.currentTimeMillis() < end)
        // The written line shows priority, timeMillis, file and line number, method name, then the
        // message.
        assertTrue(File(path).readText().contains("[W] [main:1234](a.dart:7)build hello file"))
    }

    @Test
    fun consoleLogSendsNativeLinesToFlutterInDebugBuilds() {
        // At level 2 the info line below is forwarded and the debug line is not.
        assertEquals("1", call("enableConsoleLog", mapOf("logLevel" to 2, "printNativeLogViaFlutter" to 1)))
        logging.Logger.info("native side", tag = "T")
        logging.Logger.debug("below level", tag = "T")
        val end = System.currentTimeMillis() + 5000
        while (lines.none { it.startsWith("EVENT nv_sdk_log_event") } && System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(5)
        }
        val events = lines.filter { it.startsWith("EVENT nv_sdk_log_event") }
        assertTrue(events.any { it.contains("native side") && it.contains("NativeToFlutter") })
        assertTrue(events.none { it.contains("below level") })
        // Turning forwarding off answers 0.
        assertEquals("0", call("enableConsoleLog", mapOf("printNativeLogViaFlutter" to 0)))
    }
}

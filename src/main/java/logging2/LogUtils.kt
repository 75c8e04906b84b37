/*
 * Helpers that send a message and an optional stack trace to android.util.Log, splitting long
 * text, and that map LogPriority to Android levels.
 */
package logging2

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import logging.LogPriority

/**
 * The PrintWriter is flushed before reading, so the whole trace is in the buffer.
 */
fun stackTraceToString(t: Throwable): String {
    val writer = StringWriter(256)
    val pw = PrintWriter(writer, false)
    t.printStackTrace(pw)
    pw.flush()
    return writer.toString()
}

/**
 * The trace is appended after the message; if both are null, nothing is logged.
 */
fun ConsoleLogger.printLog(priority: LogPriority, tag: String, throwable: Throwable?, message: String?) {
    var realMessage = message
    if (message != null) {
        if (throwable != null) {
            realMessage += "\n" + stackTraceToString(throwable)
        }
    } else {
        if (throwable != null) {
            realMessage = stackTraceToString(throwable)
        } else {
            return
        }
    }

    if (realMessage == null) return

    val total = realMessage.length
    // Text of up to 4000 characters goes out in one call; ASSERT uses Log.wtf and the other levels
    // use Log.println.
    if (total <= 4000) {
        if (priority == LogPriority.ASSERT) {
            Log.wtf(tag, realMessage)
        } else {
            Log.println(priority.toAndroidPriority(), tag, realMessage)
        }
        return
    }

    // 按换行切分，每段最多 4000 个字符
    var start = 0
    // Each line is split into chunks of at most 4000 characters. Example: a 9000-character line is
    // logged as 0–4000, 4000–8000 and 8000–9000, and start++ then skips the newline. An empty line
    // still logs one empty chunk.
    while (start < total) {
        var end = realMessage.indexOf('\n', start)
        if (end == -1) {
            end = total
        }
        do {
            val subEnd = minOf(end, start + 4000)
            val chunk = realMessage.substring(start, subEnd)
            if (priority == LogPriority.ASSERT) {
                Log.wtf(tag, chunk)
            } else {
                Log.println(priority.toAndroidPriority(), tag, chunk)
            }
            start = subEnd
        } while (start < end)
        start++
    }
}

fun LogPriority.toAndroidPriority(): Int = when (this) {
    LogPriority.VERBOSE -> Log.VERBOSE
    LogPriority.DEBUG   -> Log.DEBUG
    LogPriority.INFO    -> Log.INFO
    LogPriority.WARNING -> Log.WARN
    LogPriority.ERROR   -> Log.ERROR
    LogPriority.ASSERT  -> Log.ASSERT
}

/*
 * Derives log tags. A non-empty explicit tag is used as given. Otherwise the current thread's
 * stack is scanned for the first frame outside the logging code, and that frame is formatted into
 * a tag.
 */
package logging

fun sanitizeTag(tag: String) =
    tag.replace(" ", ".")
        .replace(".@", "@")

fun Logger.resolveTag(tag: String?): String =
    tag?.takeIf { it.isNotEmpty() } ?: run {
        val stack = Thread.currentThread().stackTrace
        // The first frame of a fresh Throwable is this function itself. Its file name, together
        // with the Logger class name, marks the frames to skip.
        val caller = Throwable().stackTrace
            .first()
        val internalNames = setOf(caller.fileName, Logger::class.java.name)

        val callerIndex = stack.findCallerIndex(internalNames)

        if (stack.size > callerIndex) {
            // Produces a tag such as "[main](App.kt:12)onCreate" for the caller's frame.
            val stackLine = stack[callerIndex]
            "[${sanitizeTag(Thread.currentThread().name)}](${stackLine.fileName}:${stackLine.lineNumber})${stackLine.methodName}"
        } else {
            "ConsoleLogger"
        }
    }

// Index of the first frame from index 2 on whose class or file name is not in names; the last index if none is.
fun Array<StackTraceElement>.findCallerIndex(names: Set<String?>): Int {
    var i = 2
    outer@ while (i < size
        && !names.isEmpty()
    ) {
        for (nextString in names) {
            if (this[i].className == nextString || this[i].fileName == nextString) {
                i++
                continue@outer
            }
        }
        break
    }

    if (i < size) {
        return i
    } else {
        // If every remaining frame matched a skipped name, the last frame is used.
        return size - 1
    }
}

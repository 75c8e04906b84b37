/*
 * Writes log lines at or above a set priority into files in a configured directory, opening a new
 * file when the hour or day changes. The constructor ensures the directory exists and throws if it
 * cannot. write formats the line on the caller's thread, then queues a coroutine on a private
 * single-thread dispatcher that gets a writer from acquireWriter and appends the bytes.
 * currentWriter and currentDate are shared state guarded by lock; setting currentDate to null
 * makes the next acquireWriter close and reopen the writer.
 */
package logging2

import clock.Clock
import fileio.FilePath
import fileio.FileWriter
import fileio.FileWriterOptions
import fileio.joinPath
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import logging.LogPriority
import logging.LogSink
import logging.Logger
import time.DateTime

/**
 * 文件日志记录器。
 * 在单独的线程执行文件写入
 */
class FileLogger(
    val config: FileLoggerConfig,
    private val enabledPriority: LogPriority
) : LogSink() {

    override val tag: String = "FileLogger"

    /**
     * Guards currentWriter and currentDate, which are changed on the dispatcher thread.
     */
    private val lock = ReentrantLock()
    private var currentWriter: FileWriter? = null
    private var currentDate: DateTime? = null

    /**
     * With one thread, queued writes run one at a time.
     */
    private val dispatcher = newSingleThreadContext("examplecorp.logger.file")

    init {
        // A path that exists but is not a directory, or that mkdirs cannot create, is logged and
        // rejected with IllegalArgumentException.
        FilePath(config.directory).let { file ->
            if (file.exists) {
                if (!file.isDirectory) {
                    val message = "Failed to init cacheDir(file already exits): ${file.path}!"
                    Logger.errorLazy {
                        message
                    }
                    throw IllegalArgumentException(message)
                }
            } else {
                if (!file.mkdirs()) {
                    val message = "Failed to create cacheDir: ${file.path}!"
                    Logger.errorLazy {
                        message
                    }
                    throw IllegalArgumentException(message)
                }
            }
        }
    }

    override fun write(priority: LogPriority, tag: String, throwable: Throwable?, message: String?, direction: String?) {
        if (priority < enabledPriority) return
        // The timestamp is taken on the caller's thread at call time. The throwable and direction
        // are not written.
        val line = "${Clock.now()} [${priority.code}] $tag $message\n".encodeToByteArray()
        // write returns before the bytes reach disk, and failures are printed here rather than
        // thrown to the caller.
        GlobalScope.launch(dispatcher) {
            try {
                acquireWriter()?.let {
                    // A failed write clears currentDate so that needsNewFile returns true next
                    // time and the writer is replaced.
                    if (!it.writeBytes(line)) {
                        lock.withLock {
                            // 失败需要标记为 null，下次刷新 writer
                            currentDate = null
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun createWriter(date: DateTime) =
        FileWriter(
            config.directory.joinPath(date.buildFileName())
        )

    /**
     * 确保只会有一个线程编辑此方法
     */
    private fun acquireWriter(): FileWriter? {
        return lock.withLock {
            val now = Clock.now()
            try {
                // The old writer is closed before its replacement is opened, so at most one file
                // is held open.
                if (currentWriter == null || needsNewFile(currentDate, now)) {
                    currentWriter?.close()
                    val newWriter = createWriter(now)
                    newWriter.open(FileWriterOptions(read = false, overwrite = false, create = true))
                    currentDate = now
                    currentWriter = newWriter
                }
                currentWriter
            } catch (e: Exception) {
                e.printStackTrace()
                // 失败需要标记为 null，下次刷新 writer
                currentWriter = null
                currentDate = null
                null
            }
        }
    }

    /**
     * Example: old at day 10, hour 5, and now at day 10, hour 6, gives true, so a new hourly file
     * starts.
     */
    private fun needsNewFile(old: DateTime?, now: DateTime): Boolean {
        if (old == null) return true
        //换天，换小时
        return old.dayOfYear != now.dayOfYear || old.hour != now.hour
    }

    /**
     * Null before the first writer opens or after a failure reset it.
     */
    fun currentPath(): String? = currentWriter?.path
}

/*
 * Builds a cache file path by joining fileName, a dot and suffix onto the SDK configuration's base
 * directory.
 */
package app.cache

import fileio.joinPath
import sdk.SdkCore

/** 基础目录下文件路径工具。 */
object CacheFiles {
    /** 拼出 <基础目录>/<fileName>.<suffix> 的路径。 */
    fun filePath(fileName: String, suffix: String): String {
        val dirPath = SdkCore.configuration.baseDir
        return dirPath.joinPath("$fileName.$suffix")
    }
}

package app.cache

import fileio.PathUtils
import sdk.AppSdk

/** 基础目录下文件路径工具。 */
object CacheFiles {
    /** 拼出 <基础目录>/<fileName>.<suffix> 的路径。 */
    fun filePath(fileName: String, suffix: String): String {
        val dirPath = AppSdk.configuration.baseDir
        return PathUtils.joinPath(dirPath, "$fileName.$suffix")
    }
}

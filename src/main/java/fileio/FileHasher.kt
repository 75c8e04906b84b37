/*
 * Hashes a file's contents with the named MessageDigest algorithm and returns the digest as
 * lowercase hex. The file is read in 8192-byte chunks. A read failure is logged and yields an
 * empty string. Once reading has started, the stream is closed afterwards whether or not it
 * failed.
 */
package fileio

import logging.Logger
import java.io.FileInputStream
import java.security.MessageDigest

class FileHasher(val filePath: String) {

    fun computeMd5(): String = computeDigest("MD5")
    fun computeSha256(): String = computeDigest("SHA-256")
    @OptIn(ExperimentalUnsignedTypes::class)
    fun computeDigest(algorithm: String): String {
        // A missing path throws here, unlike read errors, which turn into an empty string.
        if (!FileTreeLister.exists(filePath)) throw IllegalArgumentException("File not found.")

        val digest = MessageDigest.getInstance(algorithm)
        var fis: FileInputStream? = null

        return runCatching {
            fis = FileInputStream(filePath)
            val byteArray = ByteArray(8192)
            var bytesRead = fis?.read(byteArray)
            while (bytesRead != null && bytesRead != -1) {
                if (bytesRead > 0) {
                    digest.update(byteArray, 0, bytesRead)
                }
                bytesRead = fis?.read(byteArray)
            }
            // Each digest byte becomes two hex characters, so MD5 gives 32 characters and SHA-256
            // gives 64.
            digest.digest().toUByteArray().toByteArray().toHexString()
        }.onFailure { e ->
            e.printStackTrace()
            Logger.error("Failed to read file. cause: $e", tag = FileHasher::class.simpleName)
        }.getOrElse {
            ""
        }.also {
            runCatching {
                fis?.close()
            }.onFailure { e ->
                e.printStackTrace()
                Logger.error("Failed to close file. cause: $e", tag = FileHasher::class.simpleName)
            }
        }
    }
}

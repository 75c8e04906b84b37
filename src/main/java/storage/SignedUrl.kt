/*
 * Wraps a signed storage URL and recovers the object's location from its origin URL.
 * parseObjectKey drops any query string, splits on slashes and reads the last four segments as
 * bucket, owner, serial number and file name. getObjectPath and getUrlPath both build on that
 * result.
 */
package storage

import files.FileNumberParser
import fileio.FileTreeLister
import fileio.separator

open class SignedUrl(
    /** @param originUrl 原始URL */
    val originUrl: String,
    /** @param signedUrl 签名URL */
    val signedUrl: String,
    /** @param createTime 创建时间 */
    val createTime: Long,
    /** @param length 文件大小 */
    val length: Long?,
) {

    fun parseObjectKey(): ObjectPath {
        val originUrl =
            this.originUrl.substringBefore("?")
        val fields = originUrl.split("/").toList()
        require(fields.size >= 4) {
            "Invalid originUrl(fields.size: ${fields.size}): ${this.originUrl}!"
        }
        val fileName = fields[fields.size - 1]
        val serialNumber = fields[fields.size - 2]
        val ownerName = fields[fields.size - 3]
        var bucket = fields[fields.size - 4]
        if (bucket.contains(".")) {
            // A host-style segment such as "cnd-b.x.y" keeps only its first label without "cnd-",
            // giving bucket "b".
            bucket = bucket.split(".").first().replace("cnd-", "")
        }
        val domain = if (originUrl.contains("://")) fields[2] else fields[0]
        return ObjectPath(fileName, serialNumber, ownerName, bucket, domain)
    }

    fun getObjectPath(): String {
        return parseObjectKey().toKeyPath()
    }

    /**
     * This is computed during construction, so an originUrl with fewer than four segments makes
     * the constructor throw IllegalArgumentException.
     */
    val expireTime =
        getObjectPath().let { objectKey ->
           val expireTime = FileNumberParser.getFileNumber(objectKey)
            if (expireTime != 0L) expireTime else createTime
        }

    fun getUrlPath(): String {
        return parseObjectKey().toFullPath().replace("/", FileTreeLister.separator)
    }
}

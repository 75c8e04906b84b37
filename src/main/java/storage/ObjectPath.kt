/*
 * Holds the parts of a storage object location and joins them with slashes into bucket, key and
 * full paths, such as bucket/owner/serial/file.
 */
package storage

class ObjectPath(
    val fileName: String,
    val serialNumber: String,
    val ownerName: String,
    val bucket: String,
    val domain: String,
) {
    fun toBucketPath(): String {
        return "$bucket/$ownerName/$serialNumber"
    }

    fun toKeyPath(): String {
        return "$ownerName/$serialNumber/$fileName"
    }

    fun toFullPath(): String {
        return "$bucket/${toKeyPath()}"
    }
}

package storage

/**
 * Base for stored object metadata. Here size and lastModified are never null.
 */
abstract class StorageObject(
    /** @param bucket Bucket名称 */
    val bucket: String,
    /** @param key 对象名 */
    val key: String,
    /** @param size 对象大小 */
    val size: Long,
    /** @param lastModified 最后修改时间 */
    val lastModified: Long,
)

/*
 * Extends StorageObject with region, encrypted flag, replica count and storage class, which
 * S3Storage fills while listing.
 */
package app.storage3

import storage.StorageObject

class StorageObjectSummary(
    bucket: String,
    key: String,
    size: Long,
    lastModified: Long,
    val region: String,
    val encrypted: Boolean,
    val replicas: Int,
    val storageClass: StorageClassType
) : StorageObject(
    bucket = bucket,
    key = key,
    size = size,
    lastModified = lastModified
)

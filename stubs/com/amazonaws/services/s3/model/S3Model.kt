// Stand-in for the AWS SDK for Android's S3 request and result types (AAR-only), the members the
// S3 storage client sets and reads.
package com.amazonaws.services.s3.model

import com.amazonaws.HttpMethod
import java.util.Date

class ListObjectsV2Request {
    var bucketName: String? = null
    var maxKeys: Int? = null
    var prefix: String? = null
    var startAfter: String? = null
}

class ListObjectsV2Result(val objectSummaries: List<S3ObjectSummary>)

class S3ObjectSummary(val bucketName: String, val key: String, val size: Long, val lastModified: Date, val storageClass: String?)

class GeneratePresignedUrlRequest(val bucketName: String, val key: String, val method: HttpMethod) {
    var expiration: Date = Date(System.currentTimeMillis() + 900_000)
        private set

    fun setExpiration(expiration: Date) {
        this.expiration = expiration
    }
}

/** The storage classes by the names S3 lists them under. */
enum class StorageClass(private val value: String) {
    Standard("STANDARD"),
    ReducedRedundancy("REDUCED_REDUNDANCY"),
    Glacier("GLACIER"),
    StandardInfrequentAccess("STANDARD_IA"),
    OneZoneInfrequentAccess("ONEZONE_IA"),
    IntelligentTiering("INTELLIGENT_TIERING");

    override fun toString(): String = value
}

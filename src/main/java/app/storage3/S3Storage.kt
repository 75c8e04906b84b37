/*
 * Implements StorageApi on an AWS SDK S3 client built from session credentials and their region.
 * listObjects turns ListOptions into a ListObjectsV2 request and maps each returned summary into a
 * StorageObjectSummary. signUrl produces a presigned URL for the given method.
 */
package app.storage3

import com.amazonaws.HttpMethod
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.ListObjectsV2Request
import com.amazonaws.services.s3.model.StorageClass
import aws.credentials.SessionCredentialsProvider
import io.ktor.http.HttpMethod as KtorHttpMethod
import storage.ListOptions
import storage.StorageApi
import time.Clock
import java.util.Date

class S3Storage(val credentials: SessionCredentialsProvider) : StorageApi {

    /**
     * Built once per instance with the region fixed from the provider, and both methods reuse it.
     */
    val s3Client: AmazonS3Client = AmazonS3Client(credentials, Region.getRegion(credentials.awsRegion))

    override suspend fun listObjects(block: ListOptions.() -> Unit): List<StorageObjectSummary> {
        val request = ListObjectsV2Request()
        // Only options that were set replace the request defaults. marker goes to startAfter, so
        // the listing begins after that key, not at it.
        ListOptions().apply(block).let {
            if (it.bucketName != null) request.bucketName = it.bucketName
            if (it.maxKeys != null) request.maxKeys = it.maxKeys
            if (it.prefix != null) request.prefix = it.prefix
            if (it.marker != null) request.startAfter = it.marker
        }
        try {
            val result = s3Client.listObjectsV2(request)
            // Only this response's objectSummaries are mapped, so one call returns a single page;
            // lastModified becomes epoch milliseconds.
            return result.objectSummaries.map {
                // region, encrypted and replicas come from the provider's awsRegion, secure and
                // maxAttempts, not from the listed object.
                StorageObjectSummary(
                    it.bucketName,
                    it.key,
                    it.size,
                    it.lastModified.time,
                    credentials.awsRegion,
                    credentials.secure,
                    credentials.maxAttempts,
                    when (it.storageClass) {
                        // Matched on the SDK storage class's string form; any other value,
                        // including null, becomes Unknown.
                        StorageClass.Glacier.toString() -> StorageClassType.Glacier
                        StorageClass.Standard.toString() -> StorageClassType.Standard
                        StorageClass.ReducedRedundancy.toString() -> StorageClassType.ReducedRedundancy
                        StorageClass.StandardInfrequentAccess.toString() -> StorageClassType.StandardIa
                        StorageClass.IntelligentTiering.toString() -> StorageClassType.IntelligentTiering
                        StorageClass.OneZoneInfrequentAccess.toString() -> StorageClassType.OnezoneIa
                        else -> StorageClassType.Unknown
                    }
                )
            }
        } catch (e: Throwable) {
            // Any Throwable is rethrown as StorageException carrying only its toString text.
            throw StorageException(e.toString())
        }
    }

    override suspend fun signUrl(bucket: String, key: String, httpMethod: KtorHttpMethod): String {
        // Each KtorHttpMethod value maps to the SDK method of the same name.
        val requestParam = GeneratePresignedUrlRequest(
                bucket,
                key,
                when (httpMethod) {
                    KtorHttpMethod.Get -> HttpMethod.GET
                    KtorHttpMethod.Post -> HttpMethod.POST
                    KtorHttpMethod.Put -> HttpMethod.PUT
                    KtorHttpMethod.Head -> HttpMethod.HEAD
                    KtorHttpMethod.Delete -> HttpMethod.DELETE
                    else -> HttpMethod.PATCH
                }
            )
        // The signed URL stays valid for one hour
        requestParam.setExpiration(
            Date((Clock.currentTimeMillis() + 3.6E6).toLong())
        )
        // SDK failures are wrapped the same way as in listObjects.
        return try { s3Client.generatePresignedUrl(requestParam).toString() }
        catch (e: Throwable) { throw StorageException(e.toString()) }
    }
}

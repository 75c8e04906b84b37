/*
 * Wraps an S3 client built from the given credentials and region. fetchObjects pages through
 * folder listings via the app-wide object API. presignUrl maps a verb to an SDK method and signs a
 * URL with an expiration set from a timestamp. listObjects lets a caller's block set prefix, key
 * limit and token before listing and translating each summary's storage class. SDK failures in the
 * last two surface as CodedException with code 14.
 */
package unnamed

import com.amazonaws.HttpMethod
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.ListObjectsV2Request
import com.amazonaws.services.s3.model.StorageClass
import java.util.Date

class S3Storage(val config: S3Credentials) {

    /**
     * The region is looked up by its name in config.region, and this one client serves both
     * presigning and listing.
     */
    val s3Client = AmazonS3Client(config, RegionUtils.getRegion(config.region))

    suspend fun fetchObjects(query: ListQuery): CloudResponse {
        val request = ListRequestBody(query.folder, query.size, query.page, query.token)
        return AppContext.Instance.objectApi.listObjects(request).let {
            // Each returned item becomes a CloudObject, while the token and total pass through so
            // the caller can request the next page.
            CloudResponse(it.items.map { s3 ->
                CloudObject(s3.name, s3.path, s3.id, s3.size)
            }, it.token, it.total)
        }
    }

    fun presignUrl(bucket: String, key: String, method: HttpVerb): String? {

        val methodToUse = when (method) {
            HttpVerb.GET -> HttpMethod.GET
            HttpVerb.POST -> HttpMethod.POST
            HttpVerb.PUT -> HttpMethod.PUT
            HttpVerb.HEAD -> HttpMethod.HEAD
            HttpVerb.DELETE -> HttpMethod.DELETE
            HttpVerb.PATCH -> HttpMethod.PATCH
            else -> {
                // Any verb not listed above is reported and yields null instead of a URL.
                ErrorReporter.fail()
                return null
            }
        }

        val presignedUrlRequest = GeneratePresignedUrlRequest(bucket, key, methodToUse)

        // Expires one hour from now
        val expiration = (RandomIdGenerator.timestamp(true) + 3.6E6).toLong()
        presignedUrlRequest.expiration = Date(expiration)

        return try {
            s3Client.generatePresignedUrl(presignedUrlRequest).toString()
        } catch (t: Throwable) {
            // Any Throwable, unchecked ones included, is replaced by code 14, and only the
            // original's text is passed along.
            throw CodedException(t.toString(), 14)
        }
    }

    fun listObjects(cfg: S3RequestSettings): ArrayList<StorageObject> {
        val request = ListObjectsV2Request()
        // Starting all three at null means any field the caller's block leaves unset is never
        // copied onto the request.
        val instance = ListBuilder().apply {
            prefix = null
            token = null
            maxKeys = null
        }
        cfg(instance)

        instance.prefix?.let { request.w = it }
        instance.maxKeys?.let { request.x = it }
        instance.token?.let { request.y = it }

        return try {
            val objects = s3Client.listObjectsV2(request)
            ArrayList<StorageObject>().apply {
                for (obj in objects.objectSummaries) {
                    obj.lastModified.time
                    // Storage class strings are compared with the SDK enum's toString. A null or
                    // unrecognized class matches no branch and maps to Unknown.
                    this.add(StorageObject(obj.a, obj.b, config.region, when {
                        obj.storageClass == StorageClass.Glacier.toString() -> StorageClassType.Glacier
                        obj.storageClass == StorageClass.Standard.toString() -> StorageClassType.Standard
                        obj.storageClass == StorageClass.ReducedRedundancy.toString() -> {
                            StorageClassType.ReducedRedundancy
                        }
                        obj.storageClass == StorageClass.StandardInfrequentAccess.toString() -> {
                            StorageClassType.StandardIa
                        }
                        obj.storageClass == StorageClass.IntelligentTiering.toString() -> {
                            StorageClassType.IntelligentTiering
                        }
                        obj.storageClass == StorageClass.OneZoneInfrequentAccess.toString() -> {
                            StorageClassType.OnezoneIa
                        }
                        else -> StorageClassType.Unknown
                    }))
                }
            }
        } catch (t: Throwable) {
            throw CodedException(t.toString(), 14)
        }
    }
}

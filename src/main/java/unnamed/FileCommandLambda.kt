/*
 * Turns a map-shaped argument into one file operation chosen by kind: a download through the owner
 * (0), an upload with content type (1), a generic request (2), or a file upload without (3) or
 * with (any other kind) a SHA-256 checksum. Each branch reads string fields from the map and
 * rejects a missing or empty path or url. It then runs the real call inside withContext on the
 * owner's eventSink, so the work runs in that context, not the caller's. A null argument leaves
 * every field null, which ends in the empty-value exception for every branch except 2.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class FileCommandLambda(
    private val owner: BridgeRegistrar,   private val kind: Int
) {
    suspend operator fun invoke(argument: Any?): Any? {
        return when (kind) {
            0 -> run {
                // A non-map argument fails this cast; null is accepted and makes every lookup
                // below null, and a field of another type fails its String cast.
                val params = argument as Map<*, *>?
                val url = params?.get("url") as String?
                val filename = params?.get("filename") as String?
                val requestId = params?.get("requestId") as String?
                val cfg = DownloadRequestConfig.parse(params?.get("config") as String?)
                LogHelper.info(LogHelper.VERBOSE_INSTANCE, "download file $url, config:$cfg", null, 6)
                // The check comes after logging, so an empty or null url still shows up in the log
                // before the InvalidParam exception.
                if (url.isNullOrEmpty()) {
                    throw ErrorCode4.InvalidParam.generateException("url not be empty")
                }
                // The download result is cast to String?, so this branch returns that string or
                // null.
                withContext(owner.eventSink as CoroutineContext) {
                    owner.downloadFile(url, filename, cfg, requestId)
                } as String?
            }
            1 -> run {
                val params = argument as Map<*, *>?
                val filePath = params?.get("filePath") as String?
                val contentType = params?.get("contentType") as String?
                val bizType = params?.get("bizType") as String?
                val pageId = params?.get("pageId") as String?
                if (!filePath.isNullOrEmpty()) {
                    val client = SdkInitializer.INSTANCE.fileClient
                    // The upload result is returned unchanged as the value of the branch.
                    withContext(owner.eventSink as CoroutineContext) {
                        client.upload(filePath, contentType, bizType, pageId)
                    }
                } else {
                    throw IllegalArgumentException("Argument 'filePath' is not provided!")
                }
            }
            2 -> run {
                withContext(owner.eventSink as CoroutineContext) {
                    // No parsing or checks happen here; the raw argument is passed straight
                    // through.
                    owner.handleRequest(argument)
                }
            }
            3 -> run {
                val params = argument as Map<*, *>?
                val filePath = params?.get("filePath") as String?
                if (!filePath.isNullOrEmpty()) {
                    // Unlike kind 1, bizType and pageId are read only after the path check passes.
                    val bizType = params?.get("bizType") as String?
                    val pageId = params?.get("pageId") as String?
                    val client = SdkInitializer.INSTANCE.fileClient
                    withContext(owner.eventSink as CoroutineContext) {
                        client.uploadFile(filePath, bizType, pageId)
                    }
                } else {
                    throw IllegalArgumentException("Argument 'filePath' is not provided!")
                }
            }
            else -> run {
                val params = argument as Map<*, *>?
                val filePath = params?.get("filePath") as String?
                if (!filePath.isNullOrEmpty()) {
                    val bizType = params?.get("bizType") as String?
                    val pageId = params?.get("pageId") as String?
                    val checksumSha256 = params?.get("checksumSha256") as String?
                    val client = SdkInitializer.INSTANCE.fileClient
                    withContext(owner.eventSink as CoroutineContext) {
                        // This differs from kind 3 only by also passing checksumSha256, which may
                        // be null when the map lacks it.
                        client.uploadFile(filePath, bizType, pageId, checksumSha256)
                    }
                } else {
                    throw IllegalArgumentException("Argument 'filePath' is not provided!")
                }
            }
        }
    }
}

/*
 * Downloads a file into a folder under the download directory of the storage root and returns its
 * local path. resolveBucketKey recognizes a few signed or CDN URL forms and, through parseS3Key,
 * turns them into a bucket:key pair that picks the subfolder and default file name. Other URLs get
 * a folder named by a hash of the URL without its query. The final path must stay inside the
 * download root before any folder is made. An existing file is returned as is unless
 * config.overwrite is set.
 */
@file:JvmName("ThumbnailDownloader")

package unnamed

import java.io.File
import java.util.Locale

private const val THUMBNAIL_DIR = "download"

/**
 * Canonical paths resolve segments such as .., so a name that climbs out of base fails. A path
 * equal to base itself is rejected too.
 */
private fun isInsideDir(baseDir: File, path: String): Boolean {
    val base = baseDir.canonicalFile.toPath()
    val target = File(path).canonicalFile.toPath()
    return target.startsWith(base) && target != base
}

suspend fun downloadThumbnail(
    url: String,
    filename: String?,
    config: FileConfig,
    callback: CallbackTask?
): String {
    // The query is dropped so that the hashed folder and name do not change with signature
    // parameters.
    val cleanUrl = StringUtils.substringBefore(url, "?")
    var outputDir: String
    val bucketKey = resolveBucketKey(url)

    if (bucketKey != null) {
        val bucket = StringUtils.substringBefore(bucketKey, ":")
        val key = StringUtils.substringAfter(bucketKey, ":", bucketKey)

        outputDir = FilePaths.resolve(FilePaths.resolveDir(StoragePaths.instance.rootDir, THUMBNAIL_DIR), bucket)
        // For media-1:a/b/c.jpg the bucket is media-1 and the key is a/b/c.jpg, so the folder
        // becomes download/media-1/a/b.
        val pathElements = StringUtils.substringBeforeLast(key, "/", "")
        if (!StringUtils.isBlank(pathElements)) {
            outputDir = FilePaths.resolve(outputDir, pathElements)
        }
    } else {
        outputDir = FilePaths.resolve(
            FilePaths.resolveDir(StoragePaths.instance.rootDir, THUMBNAIL_DIR),
            HashUtils.hash(cleanUrl)
        )
    }

    // A caller's filename wins. Otherwise the last key segment is used, such as c.jpg, or the hash
    // when that segment is blank.
    val fileName: String = filename ?: if (bucketKey != null) {
        StringUtils.substringAfterLast(bucketKey, "/", StringUtils.substringAfter(bucketKey, ":", bucketKey))
            .takeUnless { StringUtils.isBlank(it) }
            ?: HashUtils.hash(cleanUrl)
    } else {
        // Use the last path segment when it looks like a file name.
        runCatching { ServerAddress.parse(cleanUrl).path() }.getOrNull()
            ?.let { StringUtils.trimEndChar(it, '/') }
            ?.let { StringUtils.substringAfterLastChar('/', it, "") }
            ?.takeIf {
                // Segments without a dot, and the names . and .., fall back to the hash.
                !StringUtils.isBlank(it) && StringUtils.containsChar(it, '.') && it != "." && it != ".."
            }
            ?: HashUtils.hash(cleanUrl)
    }

    TaskHandler.instance.log(
        "DownloadTarget: bucketKey: $bucketKey, urlWithoutQuery: $cleanUrl, dstDir: $outputDir, " +
            "dstFilename: $fileName, filename: $filename, url: $url"
    )
    val outputPath = FilePaths.resolve(outputDir, fileName)
    val thumbnailRoot = File(FilePaths.resolveDir(StoragePaths.instance.rootDir, THUMBNAIL_DIR).toString())
    // The check comes after the name is chosen, because a caller's filename or a key can carry ..
    // segments.
    if (!isInsideDir(thumbnailRoot, outputPath)) {
        throw IllegalArgumentException("Invalid download target: $outputPath")
    }
    File(outputDir).mkdirs()
    if (File(outputPath).exists()) {
        if (!config.overwrite) {
            return outputPath
        }
        val outputFile = File(outputPath)
        if (outputFile.exists()) {
            outputFile.delete()
        }
    }

    try {
        val progressHooks = ProgressHooks(1)
        val task = FileDownloadTask(url, outputPath, "Downloader", config, TaskHooks(13))
        task.start(ProgressRelay(progressHooks, callback, 1), DownloadHooks(0))
    } catch (ex: Throwable) {
        // The failure is logged at level 6 and the same exception is rethrown to the caller.
        TaskHandler.print(6, null, "Download $url failed: ${ExceptionFormatter.format(ex)}", null)
        throw ex
    }
    return outputPath
}

fun parseS3Key(s: String): String? {
    val trimmed = StringUtils.trim(s).toString()
    if (trimmed.isEmpty()) {
        return null
    }

    if (!StringMatcher.startsWith(trimmed, "http", true)) {
        return if (trimmed.count { it == ':' } == 1) trimmed else null
    }

    var normalized = trimmed
    if (StringMatcher.startsWith(normalized, "https://cdn-media-", true)) {
        // Removing /thumbnail/ and the cdn- prefix maps a CDN URL onto its media- form.
        normalized = StringMatcher.replace(normalized, "/thumbnail/", "/", false)
        normalized = StringMatcher.replace(normalized, "https://cdn-media-", "https://media-", true)
    }

    if (StringMatcher.startsWith(normalized, "https://vendor-thumbnail-", true)) {
        val parsed = runCatching { ServerAddress.parse(normalized) }.getOrNull() ?: return null
        // The source URL travels encoded in the url parameter, and a failed parse, missing
        // parameter or failed decode returns null.
        val encodedUrl = parsed.query.get("url") ?: return null
        normalized = RequestUrlDecoder.decode(encodedUrl) ?: return null
    }

    // The match is the first media- anywhere in the text, not only in the host.
    val s3Index = StringUtils.indexOf(normalized, "media-")
    if (s3Index == -1) {
        return null
    }

    val s3Key = normalized.substring(s3Index)
    val nvsId = StringUtils.substringBefore(StringUtils.substringBefore(s3Key, "/"), ".")
    val fileName = StringUtils.substringBefore(StringUtils.substringAfter(s3Key, "/", ""), "?")

    return if (nvsId.isNotEmpty() && fileName.isNotEmpty()) "$nvsId:$fileName" else null
}

/**
 * Only known forms give a key: CDN media hosts, S3 media hosts signed with X-Amz-Signature, blob
 * hosts with sig, and thumbnail proxies whose url parameter is decoded and resolved again.
 * Anything else gives null, which sends the caller to a hashed folder.
 */
fun resolveBucketKey(s: String): String? {
    val trimmed = StringUtils.trim(s).toString()
    if (trimmed.isEmpty()) {
        return null
    }

    if (!StringMatcher.startsWith(trimmed, "http", true)) {
        return if (trimmed.count { it == ':' } == 1) trimmed else null
    }

    val parsed = runCatching { ServerAddress.parse(trimmed) }.getOrNull() ?: return null
    val params = parsed.query
    val host = parsed.host.lowercase(Locale.ROOT)

    val hasSignature = params.contains("sig")
    val hasAmzSignature = params.contains("X-Amz-Signature")

    return when {
        StringMatcher.startsWith(host, "cdn-media-", false) &&
            (StringMatcher.endsWith(host, ".vendor.example", false) ||
                StringMatcher.endsWith(host, ".vendor-cdn.example", false)) -> {
            parseS3Key(StringMatcher.replace(trimmed, "/thumbnail/", "/", false))
        }
        StringMatcher.startsWith(host, "media-", false) &&
            (StringMatcher.endsWith(host, ".amazonaws.com", false) ||
                StringMatcher.endsWith(host, ".amazonaws.com.cn", false)) &&
            hasAmzSignature -> {
            parseS3Key(trimmed)
        }
        StringMatcher.endsWith(host, ".blob.core.windows.net", false) && hasSignature -> {
            parseS3Key(trimmed)
        }
        // Because && binds tighter than ||, a URL containing /v1/thumbnail?url= matches on any
        // host.
        StringMatcher.startsWith(host, "vendor-thumbnail-", false) &&
            StringMatcher.endsWith(host, ".azurefd.net", false) ||
            StringUtils.contains(trimmed, "/v1/thumbnail?url=", true) -> {
            params.get("url")?.let { RequestUrlDecoder.decode(it) }?.let { resolveBucketKey(it) }
        }
        else -> null
    }
}

/**
 * Picks V2 only when useV2Protocol is set, and V1 otherwise.
 */
fun createRequestPriority(settings: DeviceSettings): StreamingProtocolSelection {
    return if (settings.useV2Protocol) {
        StreamingProtocolSelection(StreamingProtocolVersion.V2)
    } else {
        StreamingProtocolSelection(StreamingProtocolVersion.V1)
    }
}

/*
 * Turns storage references and media file names into structured values. Keys given as URLs or
 * "bucket:key" strings are normalized to "bucket:key", and CDN keys are resolved through
 * CdnUrlBuilder. Width, height and an optional scan type are read from the underscore-separated
 * numbers at the end of file names. Resolution lookup tries the file name first, then a device
 * model found in the same string, then a default. The functions keep no state; the top-level
 * patterns below pick which parsing branch applies.
 */
package event

import storage.StorageApi
import app.storage3.CdnUrlBuilder
import app.device7.DeviceModel
import app.device7.findModel
import files.ID_REGEX
import paths.PathParser
import kotlin.coroutines.cancellation.CancellationException

/**
 * Matches "nvc_" plus exactly four number groups, because the lookahead rejects a further digit or
 * underscore, e.g. "nvc_1_2_640_480".
 */
private val nvcShortPattern = Regex("nvc_\\d+_\\d+_\\d+_\\d+(?!\\d|_)")
/**
 * Matches "nvc_" plus five number groups; the last three are read as width, height and scan type.
 */
private val nvcLongPattern = Regex("nvc_\\d+_\\d+_\\d+_\\d+_\\d+")
/**
 * Matches 32 hex characters, two number groups and an extension, e.g. "<hex>_1920_1080.mp4".
 */
private val hexFileNamePattern = Regex("[0-9a-fA-F]{32}_\\d+_\\d+(?!\\d|_)\\.\\w+")
// DeviceModel holds no model under this name, so none matches.
private val DeviceModel.Companion.vgaModel: DeviceModel? get() = null

/**
 * Matches the same hex prefix with three number groups before the extension.
 */
private val hexFileNameLongPattern = Regex("[0-9a-fA-F]{32}_\\d+_\\d+_\\d+\\.\\w+")

object FileNameParser {
    /**
     * Normalize various key formats into bucket:key.
     * - raw URL starting with http -> parse nvs key
     * - bucket:key -> bucket:key
     * - otherwise fallback to parse nvs key if present
     */
    fun normalizeKey(raw: String?): String? {
        if (raw == null) return null
        // Strings beginning with "http" are treated as URLs and skip colon splitting.
        if (raw.startsWith("http")) {
            return parseNvsKey(raw)
        }
        val bucketKey = splitBucketKey(raw)
        if (bucketKey != null && !bucketKey.bucket.startsWith("http")) {
            return "${bucketKey.bucket}:${bucketKey.key}"
        }
        // Strings without a colon fall back here and give null unless they contain "nvs-".
        return parseNvsKey(raw)
    }

    // A null argument fails its !! check and also yields null; cancellation is rethrown so the
    // calling coroutine still stops.
    suspend fun fetchKey(
        storageApi: StorageApi?,
        ncId: String?,
        coverOrigin: String?
    ): String? = runCatching {
        // Any failure other than cancellation becomes null.
        CdnUrlBuilder.resolveUrl(storageApi!!, ncId!!, coverOrigin!!)
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()

    fun parseNvsKey(src: String?): String? {
        if (src.isNullOrEmpty()) return src
        val prefix = "nvs-"
        val pos = src.indexOf(prefix)
        if (pos == -1) return null
        val sub = src.substring(pos)
        val bucket = sub.substringBefore("/").substringBefore(".")
        // Only the last path segment becomes the key, so without a "/" after the prefix the result
        // is null.
        val key = sub.substringAfterLast("/", "").substringBefore("?")
        return if (bucket.isNotEmpty() && key.isNotEmpty()) {
            "$bucket:$key"
        } else null
    }

    /**
     * Resolve resolution priority:
     * fileName -> deviceId -> default
     */
    fun resolveResolution(
        fileName: String?,
        deviceId: MediaResolution? = null,
    ): MediaResolution {
        // A resolution parsed from the name wins even when a deviceId resolution is supplied.
        fileName?.let { parseResolutionFromName(it) }?.let { return it }
        if (deviceId == null) {
            return MediaResolution.default
        }
        return deviceId
    }

    /**
     * Resolution implied by the device model whose id appears in this string.
     */
    fun resolutionFromQuality(serial: String): MediaResolution? {
        // Only the first ID_REGEX match is used.
        val deviceId = ID_REGEX.find(serial, 0)?.groupValues?.get(0)
        if (deviceId.isNullOrEmpty()) {
            return null
        }

        val model = deviceId.findModel()
        when (model) {
            null -> return null
            DeviceModel.vgaModel -> return MediaResolution(width = 640, 480)
            // The one matched model gives a portrait 1080x1920; every other model gives null.
            DeviceModel.birdfyNestDuo -> return MediaResolution(width = 1080, 1920)
            else -> {}
        }

        return null
    }


    fun resolutionFromFileName(name: String): MediaResolution? {
        val lower = name.lowercase()
        // These extensions, checked case-insensitively, get no resolution at all, not even the
        // default.
        if (lower.endsWith(".nvt3") || lower.endsWith(".nvt4") || lower.endsWith(".ts")) {
            return null
        }
        // Otherwise the result is never null: the name, then the model, then
        // MediaResolution.default.
        return resolveResolution(name, resolutionFromQuality(name))
    }

    /**
     * Parse resolution encoded in the last path segment of the file name.
     */
    fun parseResolutionFromName(name: String): MediaResolution? {
        val hasShortNvc = nvcShortPattern.containsMatchIn(name)
        val hasHexLongName = hexFileNamePattern.containsMatchIn(name)
        // The last two underscore pieces of the final segment, with its extension dropped, are
        // width and height, e.g. "dir/nvc_1_2_640_480.jpg" gives 640x480.
        if (hasShortNvc || hasHexLongName) {
            val fileName = PathParser.parse(name).segments().lastOrNull()
                ?.substringBeforeLast(".")
                ?.split("_")
                ?: emptyList()
            // Too few pieces or non-numeric pieces make getOrNull or toIntOrNull return null, and
            // so the result is null.
            val width = fileName.getOrNull(fileName.size - 2)?.toIntOrNull()
            val height = fileName.getOrNull(fileName.size - 1)?.toIntOrNull()
            return if (width != null && height != null) MediaResolution(width, height) else null
        }

        val hasLongNvc = nvcLongPattern.containsMatchIn(name)
        val hasHexShortName = hexFileNameLongPattern.containsMatchIn(name)
        if (hasLongNvc || hasHexShortName) {
            val fileName = PathParser.parse(name).segments().lastOrNull()
                ?.substringBeforeLast(".")
                ?.split("_")
                ?: emptyList()
            // Example: "nvc_7_8_1920_1080_1" gives 1920x1080 with scan type 1.
            val width = fileName.getOrNull(fileName.size - 3)?.toIntOrNull()
            val height = fileName.getOrNull(fileName.size - 2)?.toIntOrNull()
            val scanType = fileName.getOrNull(fileName.size - 1)?.toIntOrNull()

            // A scan type that does not parse stays null without failing the result.
            if (width != null && height != null) {
                return MediaResolution(width, height, scanType)
            }
        }
        return null
    }

    fun splitBucketKey(path: String?): BucketKey? {
        // Only the first two colon pieces are kept, so "a:b:c" gives "a" and "b"; with no colon
        // the key is missing and the result is null.
        val parts = path?.split(":")
        val bucket = parts?.getOrNull(0)
        val key = parts?.getOrNull(1)
        return if (bucket != null && key != null) {
            BucketKey(bucket, key)
        } else {
            null
        }
    }

    fun splitBucketKeyOrThrow(path: String?): BucketKey {
        // Throws with the input in the message where splitBucketKey would return null.
        return splitBucketKey(path) ?: throw Exception("split bucket key from $path failed")
    }
}

/*
 * Reads width, height and optional bitrate from resource names in URLs or paths: parseName picks
 * the short or long parser by regex, and resolveOrDefault supplies fallbacks when nothing parses.
 */
package app.community

import paths.PathParser

/**
 * The lookahead rejects a following digit or underscore, so a five-number long name never matches
 * the short form.
 */
val nvcShortPattern = "nvc_\\d+_\\d+_\\d+_\\d+(?!\\d|_)".toRegex()
val nvcLongPattern = "nvc_\\d+_\\d+_\\d+_\\d+_\\d+".toRegex()
val hashPatternShort = "[0-9a-fA-F]{32}_\\d+_\\d+(?!\\d|_)\\.\\w+".toRegex()
val hashPatternLong = "[0-9a-fA-F]{32}_\\d+_\\d+_\\d+\\.\\w+".toRegex()

/**
 * 从资源名称解析出媒体分辨率
 *
 * @param originUrl 原始URL，可能包含资源名
 * @param defaultResolution 默认分辨率，解析失败时返回
 * @return 解析出的MediaResolution对象
 */
fun resolveOrDefault(originUrl: String?, defaultResolution: MediaResolution? = null): MediaResolution {
    // Fallback order is parsed value, then defaultResolution, then MediaResolution.DEFAULT; a null
    // URL skips parsing.
    return originUrl?.let { it.parseName() } ?: defaultResolution ?: MediaResolution.DEFAULT
}

/**
 * 从URL或路径字符串中解析媒体分辨率信息
 *
 * @return 解析出的分辨率，如果无法解析则返回null
 */
fun String.parseName(): MediaResolution? {
    return when {
        contains(nvcShortPattern) || contains(hashPatternShort) -> parseNvcShort(this)
        contains(nvcLongPattern) || contains(hashPatternLong) -> parseNvcLong(this)
        else -> null
    }
}

/**
 * 解析短格式资源名（包含宽、高）
 */
private fun parseNvcShort(str: String): MediaResolution? {
    // Only the last path segment is used, cut at its first dot: media/nvc_1_2_1280_720.jpg gives
    // [nvc, 1, 2, 1280, 720], so width 1280 and height 720.
    val parts = PathParser.parse(str).segments().lastOrNull()?.substringBefore(".")?.split("_") ?: emptyList()
    // getOrElse turns out-of-range indexes, including negative ones from short lists, into null
    // instead of throwing.
    val width = parts.getOrElse(parts.lastIndex - 1) { null }?.toIntOrNull()
    val height = parts.getOrElse(parts.lastIndex) { null }?.toIntOrNull()
    return if (width != null && height != null) {
        MediaResolution(width = width, height = height)
    } else {
        null
    }
}

/**
 * 解析长格式资源名（包含宽、高、比特率）
 */
private fun parseNvcLong(str: String): MediaResolution? {
    val parts = PathParser.parse(str).segments().lastOrNull()?.substringBefore(".")?.split("_") ?: emptyList()
    // The last three parts are width, height and bitrate; a non-numeric bitrate becomes null, but
    // the result still stands.
    val width = parts.getOrElse(parts.lastIndex - 2) { null }?.toIntOrNull()
    val height = parts.getOrElse(parts.lastIndex - 1) { null }?.toIntOrNull()
    val bitrate = parts.getOrElse(parts.lastIndex) { null }?.toIntOrNull()
    
    return if (width != null && height != null) {
        MediaResolution(width = width, height = height, bitrate = bitrate)
    } else {
        null
    }
}

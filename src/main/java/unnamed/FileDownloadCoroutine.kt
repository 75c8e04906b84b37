/*
 * Suspending NativeBridgeModule handlers that read values from a string-keyed argument map and
 * pass the work to secondaryHandler, cast to MediaSaver. onSave writes image bytes to the album,
 * onDownload downloads a URL to the album, and onDownloadFile resolves a URL to a file. A missing
 * required key fails through error() with IllegalStateException. A value of the wrong type fails
 * at its cast.
 */
package unnamed

internal suspend fun NativeBridgeModule.onSave(
    args: Map<String, Any?>?,
): Any? {
    val byteArray = args?.get("byteArray") as ByteArray?
        ?: error("Missing byteArray parameter.")

    val formatString = args?.get("format") as String?
        ?: error("Missing format parameter.")

    val saver = secondaryHandler as MediaSaver
    // Only exact PNG or JPG values are accepted. Any other string throws before anything is
    // written.
    val formatEnum = when (formatString) {
        ImageFormat.PNG.value -> ImageFormat.PNG
        ImageFormat.JPG.value -> ImageFormat.JPG
        else -> throw IllegalArgumentException("Unsupported format.")
    }

    return saver.writeBytesToAlbum(byteArray, formatEnum)
}

internal suspend fun NativeBridgeModule.onDownload(
    args: Map<String, Any?>?,
): Any? {
    // Parse arguments
    val url = args?.get("fileUrl") as String?
        ?: error("Missing fileUrl parameter.")
    // config is optional, so a null value goes straight to DownloadConfig.parse.
    val rawConfig = args?.get("config") as String?
    val config = DownloadConfig.parse(rawConfig)
    LogHelper.d(LogHelper.VERBOSE_INSTANCE, "download file $url, config:$config", null, 6)
    return (secondaryHandler as MediaSaver).downloadToAlbum(url, config)
}

internal suspend fun NativeBridgeModule.onDownloadFile(
    args: Map<String, Any?>?,
): Any? {
    // Parse arguments
    val url = args?.get("fileUrl") as String?
        ?: error("Missing fileUrl parameter.")

    // displayName is optional and may reach resolveUrl as null.
    val fileName = args?.get("displayName") as String?
    val rawConfig = args?.get("config") as String?
    val config = DownloadConfig.parse(rawConfig)
    LogHelper.d(LogHelper.VERBOSE_INSTANCE, "download file $url, config:$config", null, 6)

    val saver = secondaryHandler as MediaSaver
    val callback = DownloadCallback(this, url, 24)
    return saver.resolveUrl(url, config, callback, fileName)
}

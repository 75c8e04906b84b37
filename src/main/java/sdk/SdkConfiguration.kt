package sdk

/**
 * What the host sets when it configures the SDK; null until set.
 */
class SdkConfiguration {
    var enableLifeCycleListener = false
    var appName: String? = null
    var ucid: String? = null
    var localEndpoint: String? = null
    var localEndpointV2: String? = null
    var centralEndpoint: String? = null
    var centralEndpointV2: String? = null
    var centralEndpointV3: String? = null
    var sandboxFilesPath: String? = null
    var sandboxCachePath: String? = null
    var externalFilesPath: String? = null
    var agoraRtsaAppId: String? = null

    /** The folder the SDK's caches (cvr_cache, evr_cache, ...) live under. */
    val baseDir: String get() = sandboxCachePath ?: ""

    // The folder player screenshots are saved in.
    val outputDir: String get() = sandboxFilesPath ?: ""
}

package app.sdkinfo

import kotlinx.serialization.Serializable

/**
 * The `configurations` JSON of configureSDK; a field left out stays null and changes nothing.
 */
@Serializable
class AppleReceiptRequest(
    val ucid: String? = null,
    val localEndpoint: String? = null,
    val localEndpointV2: String? = null,
    val centralEndpoint: String? = null,
    val centralEndpointV2: String? = null,
    val centralEndpointV3: String? = null,
    val sandboxFilesPath: String? = null,
    val sandboxCachePath: String? = null,
    val externalFilesPath: String? = null,
    val enableLifeCycleListener: Boolean? = null,
    val agoraRtsaAppId: String? = null,
    val appName: String? = null,
)
